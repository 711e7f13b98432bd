/*
 * View contract extending BaseView with one extra release call.
 */
package unnamed

interface ProgressSink : BaseView {
    fun release()
}
