package unnamed

/**
 * Returns true for every marker given to it.
 */
object AcceptAllMarkers : jk0.d {
    override fun a(rl: rl0?): Boolean {
        return true
    }
}
