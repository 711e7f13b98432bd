/*
 * View interface that receives a position index through onPositionChanged.
 */
package unnamed

interface SelectionListener : MvpView {
    fun onPositionChanged(index: Int)

}
