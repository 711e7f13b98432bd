package unnamed

/**
 * Function that takes any number of untyped arguments and returns R.
 */
interface VarargFunction<R> : BaseFunction {

    /**
     * Called with any number of arguments.
     */
     fun invoke(vararg args: Any?) : R
}
