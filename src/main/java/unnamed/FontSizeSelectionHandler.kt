/*
 * Forwards each chosen size to the owner's view model select call.
 */
package unnamed

class FontSizeSelectionHandler(val owner: VoiceAddressFragment): Function1<Int, Unit> {
    override fun invoke(size: Int) {
        owner.getViewModel().select(size)
    }
}
