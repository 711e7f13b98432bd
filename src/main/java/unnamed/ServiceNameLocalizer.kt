/*
 * Replaces case-form placeholders in a template with string resources looked up by name, where the
 * name depends on the stored service type.
 */
package unnamed

class ServiceNameLocalizer(private val sharedPrefManager: PrefManager,
                           private val resourcesManager: ResourceManager){

    private fun String.getResourceString(prefix: String): String {
        val resourceName = java.lang.StringBuilder(prefix)
                .append(this)
                .toString()
        // The resource is resolved by name at runtime. For a service type "a", the nominative form
        // is categories_cases_a_nominative_case.
        val resId: Int = resourcesManager.c.resources
                .getIdentifier(resourceName, "string", resourcesManager.c.packageName)
        return resourcesManager.getString(resId)
    }

    fun getCaseForms(template: String): String {
        val prefix = java.lang.StringBuilder("categories_cases_")
                .append(sharedPrefManager.getString("typeOfService"))
                .append("_")
                .toString()
        // c_nom is replaced before c_par, and every occurrence of each is replaced by its form.
        return template
                .replace("c_nom","nominative_case".getResourceString(prefix))
                .replace("c_par","parent_case".getResourceString(prefix))
    }
}
