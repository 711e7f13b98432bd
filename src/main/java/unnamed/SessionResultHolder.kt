/*
 * Holds one SessionResult in memory until clear() sets it back to null.
 */
package unnamed

class SessionResultHolder(
        private val client: ApiService2,
        private val manager: PrefManager
): ResultSource<SessionResult> {
    private var cachedResult: SessionResult? = null

    fun clear() {
        cachedResult = null
    }


}
