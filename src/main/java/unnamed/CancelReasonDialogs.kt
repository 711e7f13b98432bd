package unnamed

import androidx.lifecycle.ViewModelProviders

/** The cancel reasons of a preliminary order, as the order page opens them. */
object CancelPreliminaryReasonDialog {
    fun newInstance(orderId: Int): CancelReasonsDialogFragment = cancelReasonsDialog(orderId)
}

/** The cancel reasons of a current order (searching, driver found, running). */
object CancelCurrentReasonDialog {
    fun newInstance(orderId: Int): CancelReasonsDialogFragment = cancelReasonsDialog(orderId)
}

/**
 * The picked reason cancels the order through the activity's CreatedOrdersViewModel, which the
 * main screen has already made.
 */
private fun cancelReasonsDialog(orderId: Int): CancelReasonsDialogFragment {
    lateinit var dialog: CancelReasonsDialogFragment
    dialog = CancelReasonsDialogFragment.newInstance(orderId) { reason, oid ->
        ViewModelProviders.of(dialog.requireActivity()).get(CreatedOrdersViewModel::class.java).cancelOrder(reason, oid)
    }
    return dialog
}
