package unnamed

import java.io.Serializable

/** Superclass for lambdas.
 *
 * @arity - number of lambda's parameters
 */

abstract class Lambda<out R>(val arity: Int) :
        ym1<R>, Serializable {

    /**
     * Returns the parameter count passed to the constructor by each subclass.
     */
    override fun b(): Int = arity

    override fun toString(): String = jn1.a.a(this)

}
