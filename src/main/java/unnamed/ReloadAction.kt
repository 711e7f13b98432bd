package unnamed

class ReloadAction(private val outerClass: Outer) : () -> Unit {
    override fun invoke() {
        // The view model is looked up on every call rather than captured once at construction.
        val vm = outerClass.thisRef.owner.viewModel
        vm.reload()
    }
}
