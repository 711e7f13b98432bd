/*
 * Menu of order wishes: a comment for the driver, a pre-order time, options, and ordering for
 * another person, all backed by the activity-scoped CurrentOrderViewModel. Tapping an item opens
 * its dialog, and each dialog is guarded by a fragment tag so repeated taps do not stack copies.
 * Tapping an item's fab clears that wish in the view model instead. An observer on the order
 * wishes redraws all four items, showing a subtitle and fab only while the wish has a value. The
 * view model is fetched in onCreateView, before onViewCreated uses it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import telsanix.all.ui.custom_views.OrderWishesMenuItem
import telsanix.portland.R

class OrderWishesMenuFragment : BaseFragment3() {

    /**
     * This is lateinit, so it must be assigned in onCreateView before any listener or observer
     * reads it.
     */
    lateinit var currentOrderViewModel: CurrentOrderViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Scoping to the activity returns the same instance to every fragment of that activity
        // that asks for this class.
        activity?.let { host ->
            currentOrderViewModel = ViewModelProviders.of(host).get(CurrentOrderViewModel::class.java)
        }

        return inflater.inflate(R.layout.order_wishes_menu, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.order_wishes_back).setOnClickListener {
            dismissInternal(false, false)
        }
        view.findViewById<OrderWishesMenuItem>(R.id.order_wishes_comment_for_driver_menu_item).setOnClickListener {
            showAdcDialog()
        }
        view.findViewById<OrderWishesMenuItem>(R.id.order_wishes_pre_order_menu_item).setOnClickListener {
            showPotfDialog()
        }
        view.findViewById<OrderWishesMenuItem>(R.id.order_wishes_order_for_friend_item).setOnClickListener {
            showOrderForAnotherPersonDialog()
        }

        // The fabs clear wishes. A null clears the pre-order date, empty strings clear the comment
        // and the other person, and clearOptions empties the options.
        view.findViewById<OrderWishesMenuItem>(R.id.order_wishes_pre_order_menu_item).getFab()?.setOnClickListener {
            currentOrderViewModel.setPreOrderDate(null)
        }

        view.findViewById<OrderWishesMenuItem>(R.id.order_wishes_comment_for_driver_menu_item).getFab()?.setOnClickListener {
            currentOrderViewModel.setCommentForDriver("")
        }

        view.findViewById<OrderWishesMenuItem>(R.id.order_wishes_options_item).setOnClickListener {
            showOptionsDialog()
        }

        view.findViewById<OrderWishesMenuItem>(R.id.order_wishes_options_item).getFab()?.setOnClickListener {
            currentOrderViewModel.clearOptions()
        }

        view.findViewById<OrderWishesMenuItem>(R.id.order_wishes_order_for_friend_item).getFab()?.setOnClickListener {
            currentOrderViewModel.setOrderForAnotherPerson("")
        }

        // Bound to viewLifecycleOwner, so observation stops with the view. Each change redraws
        // every item, and the pre-order date and options are read from the view model rather than
        // from the emitted data.
        currentOrderViewModel.getOrderWishes().observe(viewLifecycleOwner) {
            with(it) {
                with(requireView().findViewById<OrderWishesMenuItem>(R.id.order_wishes_comment_for_driver_menu_item)) {
                    // An empty comment hides both the subtitle and the fab, leaving only the
                    // item's title.
                    ViewUtils.setVisible(getSubtitle(), commentForDriver.length > 0)
                    ViewUtils.setVisible(getFab(), commentForDriver.length > 0)
                    getSubtitle()?.text = commentForDriver
                }

                val preorderDate = currentOrderViewModel.getPreOrderDate()
                with (requireView().findViewById<OrderWishesMenuItem>(R.id.order_wishes_pre_order_menu_item))
                {
                    getTitle()?.text = getString(R.string.current_orders_text_pre_order)

                    getSubtitle()?.let { subtitle -> ViewUtils.setVisible(subtitle, preorderDate != null) }
                    // The text is empty when there is no date, matching the subtitle that is
                    // hidden in that case.
                    getSubtitle()?.text = if (preorderDate != null) ViewUtils.formatDate(preorderDate) else ""
                    getFab()?.let { fab -> ViewUtils.setVisible(fab, preorderDate != null) }
                }

                val options = currentOrderViewModel.getSelectedOptions()

                with(requireView().findViewById<OrderWishesMenuItem>(R.id.order_wishes_options_item)) {
                    ViewUtils.setVisible(getFab(), !options.isEmpty())
                    ViewUtils.setVisible(getSubtitle(), !options.isEmpty())
                    getSubtitle()?.apply {

                        val sb = StringBuilder()

                        // Every option is followed by ", ", so [A, B] builds "A, B, " before the
                        // trim below.
                        for(option in options)
                        {
                            sb.append(option)
                            sb.append(", ")
                        }

                        // drop the trailing ", "
                        if(sb.length >= 2)
                            // lastIndex - 1 is where the final ", " starts, so the last two
                            // characters are deleted and "A, B, " becomes "A, B". With no options
                            // the builder stays empty and nothing is deleted.
                            sb.delete(sb.lastIndex - 1, sb.length)

                        text = sb.toString()
                    }
                }
                with(requireView().findViewById<OrderWishesMenuItem>(R.id.order_wishes_order_for_friend_item)) {
                    // Keyed on the phone of the other person: an empty phone hides both the
                    // subtitle and the fab.
                    ViewUtils.setVisible(getFab(), anotherPerson.isNotEmpty())
                    ViewUtils.setVisible(getSubtitle(), anotherPerson.isNotEmpty())
                    getSubtitle()?.text = anotherPerson
                }
            }
        }
    }

    /**
     * The tag "potf" allows one pre-order picker at a time. It opens on the current pre-order date
     * and receives a PreOrderTimeCallback built around this fragment.
     */
    private fun showPotfDialog() {
            activity?.let { host ->
                if(null == host.supportFragmentManager.findFragmentByTag("potf")) {
                    PreOrderTimeFragment.newInstance(
                            currentOrderViewModel.getPreOrderDate(),
                            PreOrderTimeCallback(this)
                    ).show(host.supportFragmentManager, "potf")
                }
            }
    }

    /**
     * Opens the contact picker with no starting value, guarded by its own tag.
     */
    private fun showOrderForAnotherPersonDialog(){
            activity?.let {
                if(null == it.supportFragmentManager.findFragmentByTag("OrderForAnotherPerson"))
                {
                    ContactPickerFragment.newInstance()
                            .show(it.supportFragmentManager, "OrderForAnotherPerson")
                }
            }
    }

    /**
     * Opens the options dialog unless one tagged "OptionsFragment" is already present.
     */
    private fun showOptionsDialog(){
            activity?.let { host ->
                if (null == host.supportFragmentManager.findFragmentByTag("OptionsFragment")) {
                    OptionsFragment.newInstance()
                            .show(host.supportFragmentManager, "OptionsFragment")
                }
            }
    }

        /**
         * Opens the comment dialog seeded with the current driver comment, with "adc" as its
         * single-instance tag.
         */
        private fun showAdcDialog()
        {
            activity?.let { host ->
                if(null == host.supportFragmentManager.findFragmentByTag("adc"))
                {
                    AddCommentDialog.newInstance(
                            currentOrderViewModel.getCommentForDriver(),
                            DriverCommentCallback(this)
                    ).show(host.supportFragmentManager, "adc")
                }
            }

        }

    companion object
    {
        fun newInstance(): OrderWishesMenuFragment
        {
            return OrderWishesMenuFragment()
        }
    }
}

/** The wishes as the menu reads them off the order. */
private val CurrentOrderData.commentForDriver: String
    get() = comment

/**
 * The other person is identified only by the phone number stored on the order.
 */
private val CurrentOrderData.anotherPerson: String
    get() = anotherPersonPhone

/** A pre-order time in words: "16 December 2026, 14:05". */
private fun ViewUtils.formatDate(date: LocalDateTime): String =
    date.format(DateTimeFormatter.ofPattern("d MMMM yyyy, HH:mm"))
