/*
 * Wraps a Java Class as a Kotlin KClass whose equality and hash go through javaObjectType, so a
 * primitive class and its boxed class compare equal.
 */
package unnamed

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

class ClassReference(override val jClass: Class<*>) : KClass<Any>, ClassBasedDeclarationContainer {

    override fun equals(other: Any?): Boolean {
        return other is ClassReference && javaObjectType == other.javaObjectType
    }

    override fun hashCode(): Int {
        return javaObjectType.hashCode()
    }

    override fun toString(): String {
        return jClass.toString() + " (Kotlin reflection is not available)"
    }

}
