package unnamed

/**
 * Forwards the picked suggestion index to the fragment's view model.
 */
internal class ViewModelIntCallback
    (private val fragment: PartnerRegisterFragment, list: List<DaDataResponse.Suggestion?>?) : (Int) -> Unit {
    override fun invoke(selected: Int) {
       fragment.viewModel.selectAddress(selected)
    }
}
