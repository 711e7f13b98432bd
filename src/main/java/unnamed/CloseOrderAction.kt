package unnamed

class CloseOrderAction(
    private val parent: CloseOrderParent
) : () -> Unit {
    override fun invoke() {
        // The view model is looked up from the parent's fragment on every call.
        getViewModel(parent.getThis().fragment).closeOrder()
    }
}
