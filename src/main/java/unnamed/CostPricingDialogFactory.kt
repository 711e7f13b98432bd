/*
 * Dialog where the user picks an added price on a number wheel scaled by info.incrementStep.
 * Create it only through createCostPricingDialog, which sets the callback and the cost data.
 * onViewCreated sets up the picker's range, start value and labels from info. On accept, a price
 * above the current one first asks for confirmation in a YesNoDialogFragment. A price at or below
 * it is passed to the callback straight away.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.shawnlin.numberpicker.NumberPicker
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class CostPricingDialogFactory() : BaseDialogFragment2() {

    lateinit var sharedPrefManager: PrefManager

    /**
     * Receives the chosen price, computed as picker index times incrementStep. It is not saved in
     * the bundle.
     */
    private var priceCallback: ((Float) -> Unit)? = null
    lateinit var info: TaxiCostData

    override fun onStart() {
        super.onStart()
        ViewUtils.register(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.colorfulDialog);
    }

    /**
     * The preference store is fetched here because the currency symbol it holds is read when
     * accept is pressed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        sharedPrefManager = (TelsaNixApplication.get().getBaseComponent() as AppComponent).provideStore()
        return inflater.inflate(R.layout.fragment_change_price, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If info was never set, as on a dialog not built through createCostPricingDialog, the
        // dialog closes before any view reads info.
        if (!::info.isInitialized) {
            dismiss()
            return
        }
        val act = activity ?: return
        requireView().findViewById<ImageView>(ViewIds.change_price_exit).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(ViewIds.accept_change_price).setOnClickListener {
            // Example: with incrementStep 5 and the picker at 5, newPrice is 25. Against a current
            // price of 10 it is higher, so a confirmation naming the extra 15 plus the currency
            // symbol is shown.
            val currentPrice = info.currentAddPrice
            val newPrice = requireView().findViewById<NumberPicker>(ViewIds.number_picker_change_price).let { pr ->
                pr.value * info.incrementStep
            }
            if (newPrice > currentPrice) {
                val msg = getString(R.string.price_will_be_added, (newPrice - currentPrice).toString() + " "  + sharedPrefManager["currency_unicode"])
                YesNoDialogFragment().apply {
                    // The picker value is read again when yes is clicked, and the price dialog
                    // closes after the callback.
                    onYesClick = {
                        priceCallback?.invoke(this@CostPricingDialogFactory.requireView().findViewById<NumberPicker>(ViewIds.number_picker_change_price).let { pr ->
                            pr.value * info.incrementStep }
                        )
                        this@CostPricingDialogFactory.dismiss()
                    }
                    // Declining closes the price dialog without calling the callback.
                    onNoClick = { this@CostPricingDialogFactory.dismiss() }
                    noText = ""
                    yesText = ""
                    title = msg
                    dismissOnClick = true
                }.show(act.supportFragmentManager, "haja")
            } else {
                // A price equal to or lower than the current one needs no confirmation.
                priceCallback?.invoke(requireView().findViewById<NumberPicker>(ViewIds.number_picker_change_price).let { pr ->
                    pr.value * info.incrementStep }
                )
                dismiss()
            }
        }
        // A negative discountLimit means the price can go down, so the lower-price hint is shown.
        if (info.discountLimit < 0) {
            requireView().findViewById<TextView>(ViewIds.change_price_or_less_price).apply {
                visibility = View.VISIBLE
            }
        }
        requireView().findViewById<NumberPicker>(ViewIds.number_picker_change_price).apply {
            // The index is a multiple of incrementStep, truncated toward zero: a discountLimit of
            // -22 with step 5 gives -4.4, so the minimum index is -4 (a price of -20).
            minValue = (info.discountLimit/info.incrementStep).toInt()
        }
        requireView().findViewById<NumberPicker>(ViewIds.number_picker_change_price).apply {
            // The top of the wheel is fixed at index 100, which is 100 times incrementStep as a
            // price.
            maxValue = 100
        }
        requireView().findViewById<NumberPicker>(ViewIds.number_picker_change_price).apply {
            typeface = ResourcesCompat.getFont(activity!!, R.font.ios_text)
        }
        requireView().findViewById<NumberPicker>(ViewIds.number_picker_change_price).apply {
            wrapSelectorWheel = false
        }
        requireView().findViewById<NumberPicker>(ViewIds.number_picker_change_price).apply {
            // Set after the range. A current price of 10 with step 5 starts the wheel at index 2.
            value = (info.currentAddPrice/info.incrementStep).toInt()
        }
        requireView().findViewById<NumberPicker>(ViewIds.number_picker_change_price).apply {
            // Shows each index as a price, for example index -4 with step 5 as -20.
            setFormatter { i -> "" + i * info.incrementStep }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object ChangePriceDialogFactory {

        /**
         * The only place that sets both the callback and info before the dialog is shown.
         */
        fun createCostPricingDialog(callback: (Float) -> Unit, info: TaxiCostData): CostPricingDialogFactory {
            return CostPricingDialogFactory().apply {
                priceCallback = callback
                this.info = info
            }
        }

    }

}
