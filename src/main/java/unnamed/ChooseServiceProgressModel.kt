/*
 * Immutable progress and error display state; the error flag defaults to false.
 */
package unnamed

data class ChooseServiceProgressModel(
    val progress: Boolean,
    val baseViewVisibility: Boolean,
    val error: Boolean = false,
    val errorMessage: String = ""
)
