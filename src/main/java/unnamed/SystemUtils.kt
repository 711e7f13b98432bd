/*
 * Caches the processor count and reads system properties, giving null when a SecurityException
 * blocks access.
 */
package unnamed

internal object SystemUtils
{
    val availableProcessors: Int = Runtime.getRuntime().availableProcessors()

    fun getSystemProperty(propertyName: String): String? = try {
        System.getProperty(propertyName)
    } catch (e: SecurityException) {
        null
    }
}
