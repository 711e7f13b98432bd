/*
 * A Clock backed by System.nanoTime, suited to measuring intervals rather than wall time.
 */
package unnamed

class NanoTimeSource : Clock() {
    override fun now() = System.nanoTime()

    companion object {
        val INSTANCE = NanoTimeSource()
    }
}
