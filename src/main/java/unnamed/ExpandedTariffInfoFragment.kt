/*
 * newInstance stores the start page and the selection callback. onViewCreated loads the tariffs
 * asynchronously, builds the pager when they arrive and tracks the visible page in currentPage.
 * onDismiss compares that page with the start page. The order state comes from the activity's
 * CurrentOrderViewModel, which the order screen shares, and its price adjustment is watched to
 * raise priceDialogPending.
 */
package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/**
 * The tariffs as pages (a TariffInfoFragment each) in a full-screen dialog, opened on the selected
 * tariff. The page on screen when the dialog closes is reported as the chosen tariff.
 */
class ExpandedTariffInfoFragment : BaseDialogFragment2(), CarClassesPagerAdapter.OnCarClassClickListener {

    lateinit var prefManager: PrefManager
    private lateinit var currentOrderViewModel: CurrentOrderViewModel

    /**
     * Set when the price adjustment changes while the dialog is open; the close button then shows
     * the new adjustment once.
     */
    var priceDialogPending = false

    private var startPosition = 0
    private var onTariffSelected: ((Int) -> Unit)? = null
    /**
     * This is the adjustment seen first after opening, and later values are compared with it.
     */
    private var openedAddPrice: String? = null
    /**
     * It stays -1 until the tariffs have loaded, and onDismiss then reports nothing.
     */
    private var currentPage = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        prefManager = TelsaNixApplication.get().getBaseComponent().provideStore()
        currentOrderViewModel = ViewModelProvider(requireActivity()).get(CurrentOrderViewModel::class.java)
        return inflater.inflate(R.layout.fragment_expanded_tariff_info, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog's window over the whole screen each time it starts.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pager = view.findViewById<ViewPager>(ViewIds.expanded_tariff_view_pager)
        TelsaNixApplication.get().getUserComponent().carClassesInfoRepositoryProvider.get().loadItems({ carClasses ->
            if (isAdded) {
                pager.adapter = CarClassesPagerAdapter(childFragmentManager, carClasses, this)
                pager.currentItem = startPosition
                // Setting currentItem before the listener is added reports no page, so currentPage
                // takes the start page here.
                currentPage = startPosition
                pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        currentPage = position
                    }
                })
                view.findViewById<ScrollingPagerIndicator>(ViewIds.expanded_tariff_pager_indicator).attachToPager(pager)
            }
        }, { it.printStackTrace() })
        currentOrderViewModel.stateCurrentOrderLiveData.observe(viewLifecycleOwner, Observer {
            if (openedAddPrice == null) {
                openedAddPrice = it.addPrice
            } else if (it.addPrice != openedAddPrice) {
                // Only a value that differs from the opening one recomputes the flag, from
                // priceValue (the view model's orderPrice, not the emitted state). If the dialog
                // opened at "0", a change to "50" with orderPrice at 50 sets the flag. A later
                // return to "0" equals the opening value and leaves the flag as it was.
                priceDialogPending = priceValue() != 0
            }
        })
    }

    /** The order's price adjustment, in whole money units. */
    fun priceValue(): Int = currentOrderViewModel.orderPrice.addPrice.toInt()

    fun createPriceDialog(priceText: String): DialogFragment =
        WarningDialogFragment.newInstance(getString(R.string.price_will_be_added, priceText), 0)

    override fun onDismiss(dialog: DialogInterface) {
        // Only a moved page counts: opened on 2 and closed on 4 reports 4, while swiping back to 2
        // reports nothing.
        if (currentPage >= 0 && currentPage != startPosition) {
            onTariffSelected?.invoke(currentPage)
        }
        super.onDismiss(dialog)
    }

    companion object {
        fun newInstance(position: Int, onTariffSelected: (Int) -> Unit) = ExpandedTariffInfoFragment().apply {
            // The start page and the callback are kept in fields, not in the arguments.
            startPosition = position
            this.onTariffSelected = onTariffSelected
        }
    }
}

/** The name TariffInfoFragment's close button casts its click listener to. */
typealias CarClassesDialogFragment = ExpandedTariffInfoFragment
