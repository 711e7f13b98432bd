/*
 * Class key that compares and hashes by the Java class alone and ignores the module name.
 */
package unnamed

internal class ReflectionUnavailableKey(override val jClass: Class<*>, moduleName: String) : ClassKey {

    override fun equals(other: Any?): Boolean = other is ReflectionUnavailableKey && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
}
