/*
 * Dismisses the bar's container view when told of a dismissal.
 */
package unnamed

class FlashbarListener : FlashbarContainer.FlashbarListener {
    override fun onDismiss(bar: FlashbarContainer) {
        bar.flashbarContainerView.dismiss()
    }
}
