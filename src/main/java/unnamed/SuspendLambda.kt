/*
 * Base for suspend lambdas with a fixed arity. While it has no completion, toString renders it as
 * a lambda.
 */
package unnamed

internal abstract class SuspendLambda(public override val arity: Int,
                                      completion: Continuation<Any?>?) :
        ContinuationImpl(completion), Countable<Any?>, SuspendFunction {

    override fun toString(): String = if (completion == null)
        Reflection.renderLambdaToString(this)
    else
        super.toString()
}
