package unnamed

/**
 * A failed profile load leaves the shown data as it is.
 */
object ProfileErrorCallback : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        t.printStackTrace()
    }
}
