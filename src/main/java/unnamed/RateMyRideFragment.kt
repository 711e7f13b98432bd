package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/**
 * Bottom sheet for rating a finished ride. It is the view the presenter reports back to, and it
 * receives clicks from the reason checkboxes.
 */
class RateMyRideFragment: BaseBottomSheetFragment(), PromocodeView, ReasonsAdapter.ReasonClickListener {

    companion object Factory {
        /**
         * The order goes into the arguments under "Order", so it survives recreation.
         * onViewCreated and sendRating both read it back from there.
         */
        fun newInstance(order: Order) = RateMyRideFragment().apply {
            arguments = Bundle().apply {
                putParcelable("Order", order)
            }
        }

        /**
         * The callback is kept in a field, not in the Bundle. If the system recreates the
         * fragment, the callback is gone and onDismiss invokes nothing.
         */
        fun newInstance(order: Order, onDismissCallback: (() -> Unit)?): RateMyRideFragment {
            val fragment = RateMyRideFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("Order", order)
                }
            }
            fragment.onDismissCallback = onDismissCallback
            return fragment
        }
    }

    @Inject
    lateinit var presenter: ConnectionPresenter

    lateinit var prefManager: PrefManager

    /**
     * These two flags mirror the icons set by setAcceptEnabled and setProgressVisible.
     * RateDriverClickListener reads them on each tap to choose between adding or removing a
     * favourite, and between blocking or unblocking.
     */
    var starred = false
    var blocked = false
    var subscription: KeyboardListenerHandle? = null
    var onDismissCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rate_my_ride, container, false)
        // ADJUST_RESIZE shrinks the activity window when the keyboard opens, so the comment input
        // can stay above it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        prefManager = TelsaNixApplication.get().getUserComponent().appComponent.provideStore()
        presenter = ConnectionPresenter(this)
        // Released in onDestroyView.
        subscription = ViewUtils.registerKeyboardListener(requireActivity(), RateMyRideKeyboardListener(this))
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun showError(message: String?) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun showError2(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    override fun setDialogTheme(message: Int) {
        Toast.makeText(activity, resources.getString(message), Toast.LENGTH_LONG).show()
    }

    /**
     * Shows the thanks dialog, then refreshes history and dismisses. Without an activity it
     * returns early, and nothing is shown or dismissed.
     */
    override fun clearInput() {

        val activ = activity ?: return
        val fragmentManager = activ.supportFragmentManager ?: return
        val message: String = getString(R.string.order_rate_thanks_for_rate)
        OrderCancelledDialog.newInstance(message)
            .show(fragmentManager, "TelsaNixInfoAlert")
        reloadLastRides()

    }

    override fun dismissView() {

        val activ = activity ?: return
        // The store-rating prompt appears only while "firstFiveStars" is false, which is also the
        // default when the key is absent.
        if (!prefManager.preferences.getBoolean("firstFiveStars", false))
            GooglePlayRatingDialog.create().show(activ.supportFragmentManager, "TelsaNixGooglePlayRatingAlertDialog")
        reloadLastRides()
    }

    // Refreshes the ride history and closes this dialog
    fun reloadLastRides(){
        presenter.lastRidesRepository.refresh()
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The callback runs before super, so it fires before the framework finishes its dismiss
        // handling.
        onDismissCallback?.invoke()
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // Clearing disposes of any pending rate, block or favourite request. Their handlers then
        // never run against a destroyed view.
        presenter.disposables.clear()
        subscription?.release()
        super.onDestroyView()
    }

    override fun showLoading() {
        view?.findViewById<ProgressBar>(ViewIds.rater_my_ride_progress)?.visibility = View.VISIBLE
        view?.findViewById<View>(ViewIds.rate_my_ride_progress_background)?.visibility = View.VISIBLE
        view?.findViewById<ConstraintLayout>(ViewIds.rate_my_ride_constraint_parent)?.visibility = View.GONE
    }

    override fun hideLoading() {
        view?.findViewById<ProgressBar>(ViewIds.rater_my_ride_progress)?.visibility = View.GONE
        view?.findViewById<View>(ViewIds.rate_my_ride_progress_background)?.visibility = View.GONE
        view?.findViewById<ConstraintLayout>(ViewIds.rate_my_ride_constraint_parent)?.visibility = View.VISIBLE
    }

    /**
     * Despite the name, this tracks the blocked state. When true it shows the unlock icon and
     * "unblock" text, so the next tap unblocks.
     */
    override fun setProgressVisible(visible: Boolean) {
        val activ = activity ?: return
        blocked = visible
        if (visible) {
            view?.findViewById<ImageView>(ViewIds.block_image)?.setImageDrawable(ContextCompat.getDrawable(activ, R.drawable.ic_unlocked))
            view?.findViewById<TextView>(ViewIds.block_text)?.text = getString(R.string.block_star_driver_unblock)
        }
        else {
            view?.findViewById<ImageView>(ViewIds.block_image)?.setImageDrawable(ContextCompat.getDrawable(activ, R.drawable.ic_locked))
            view?.findViewById<TextView>(ViewIds.block_text)?.text = getString(R.string.block_star_driver_block)
        }
    }

    /**
     * Tracks the starred state. When true the row offers removal from favourites, otherwise
     * adding.
     */
    override fun setAcceptEnabled(enabled: Boolean) {
            val activ = activity ?: return
            starred = enabled
            if (enabled) {
                view?.findViewById<ImageView>(ViewIds.starred_image)?.setImageDrawable(ContextCompat.getDrawable(activ, R.drawable.ic_starred))
                view?.findViewById<TextView>(ViewIds.starred_text)?.text = getString(R.string.block_star_driver_delete_from_starred)
            } else {
                view?.findViewById<ImageView>(ViewIds.starred_image)?.setImageDrawable(ContextCompat.getDrawable(activ, R.drawable.ic_not_starred))
                view?.findViewById<TextView>(ViewIds.starred_text)?.text = getString(R.string.block_star_driver_add_to_starred)
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog window exists by this point, so its animation can be set.
        dialog?.window?.attributes?.windowAnimations = R.style.RateDriverAnim
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments, no listeners are wired and the fields stay blank.
        val arguments = arguments ?: return
        // A missing parcel falls back to an empty Order.
        val order: Order = ViewUtils.orDefault(arguments.getParcelable<Order>("Order"), Order())

        view.findViewById<MaterialButton>(ViewIds.rate_my_ride_button)?.setOnClickListener { sendRating() }
        view.findViewById<MaterialRatingBar>(ViewIds.rate_my_ride_rating_bar)?.setOnRatingChangeListener { _: MaterialRatingBar, rating: Float ->
            onRatingChanged(rating)
        }
        // The ride starts rated five stars.
        view.findViewById<RatingBar>(ViewIds.rate_my_ride_rating_bar)?.rating = 5f
        view.findViewById<LinearLayout>(ViewIds.block_driver)?.setOnClickListener(
            RateDriverClickListener(RateDriverClickListener.BLACKLIST, this, order))
        view.findViewById<LinearLayout>(ViewIds.star_driver)?.setOnClickListener(
            RateDriverClickListener(RateDriverClickListener.FAVORITE, this, order))

        val order1: Order = ViewUtils.orDefault(arguments.getParcelable<Order>("Order"), Order())

        ViewUtils.setVisible(view.findViewById<TextView>(ViewIds.rate_my_ride_is_order_paid_by_card), order1.onlinePayment)

        // A null price is formatted as an empty string. The currency symbol comes from
        // preferences.
        view.findViewById<TextView>(ViewIds.rate_my_ride_order_price)?.text = ViewUtils.formatPrice(order1.price ?: "", prefManager.getString("currency_unicode"))
        view.findViewById<TextView>(ViewIds.rate_my_ride_order_distance)?.text = getString(R.string.rate_my_ride_order_distance, order1.orderLength)
        // Joins car model, colour and plate, in that order.
        view.findViewById<TextView>(ViewIds.rate_my_ride_driver_info)?.text = ViewUtils.joinParts(ViewUtils.joinParts(order1.carModel ?: "", order1.carColor ?: ""), order1.carPlate ?: "")

        setProgressVisible(ViewUtils.isTrue(order1.bortLock))
        setAcceptEnabled(ViewUtils.isTrue(order1.bortFavorite))

    }

    private fun sendRating() {

        val arguments = this@RateMyRideFragment.arguments ?: return
        val order: Order = ViewUtils.orDefault(arguments.getParcelable<Order>("Order"), Order())


        val reasonsText = StringBuilder()

        // The fold yields true when at least one reason is checked.
        val countOfChecked = presenter.reasons.fold(false) { acc, reason -> reason.checked || acc }
        if(countOfChecked){
            reasonsText.append('[')
            presenter.reasons.forEach {
                if(it.checked)
                    reasonsText.append(it.reason).append(',')
            }
        }
        // Drop the trailing comma and close the reasons list
        if(reasonsText.isNotEmpty())
            // If no reason is checked the builder is still empty, so no brackets are added.
            reasonsText.deleteCharAt(reasonsText.lastIndex)
        if(reasonsText.isNotEmpty())
            reasonsText.append("] ")

        // Example: with reasons A and B checked and the comment "late", this sends "[A,B] late".
        // With none checked it sends just "late".
        val commentText: String =
            reasonsText.append(requireView().findViewById<EditText>(ViewIds.rate_my_ride_comment_input).text.toString()).toString()
        // The float rating is truncated, so 4.5 becomes 4.
        val score = requireView().findViewById<RatingBar>(ViewIds.rate_my_ride_rating_bar).rating.toInt()
        presenter.loader.showLoading()
        // The request runs on the io scheduler and is handled on the main thread. It is added to
        // disposables, so onDestroyView cancels it.
        presenter.disposables.add(
            presenter.client
                .rateRide(presenter.prefManager.getString("token"), order.orderId, score, commentText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FiveStarRatingHandler(presenter, score), ConnectionErrorHandler(presenter))

                )
    }

    fun showOrderInfo() {
        requireView().findViewById<LinearLayout>(ViewIds.rate_my_ride_driver_info_text_container).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ViewIds.rate_my_ride_order_info_container).visibility = View.VISIBLE
        // The block/star row appears only for ratings above 3.
        if (requireView().findViewById<RatingBar>(ViewIds.rate_my_ride_rating_bar).rating.toInt() > 3) {
            requireView().findViewById<View>(ViewIds.block_and_star_block_rate_my_ride).visibility = View.VISIBLE
        }
    }

    fun hideOrderInfo() {
        requireView().findViewById<LinearLayout>(ViewIds.rate_my_ride_order_info_container).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.rate_my_ride_driver_info_text_container).visibility = View.GONE
        requireView().findViewById<View>(ViewIds.block_and_star_block_rate_my_ride).visibility = View.GONE
    }

    /**
     * Only exactly 1, 2 or 3 counts as a problem: the reason list shows and the block/star row
     * hides. For 2.5 the word reads "bad", but problemExists is false. Zero or any other value
     * shows the generic "rate order" text.
     */
    private fun onRatingChanged(rating: Float) {
        view?.findViewById<TextView>(ViewIds.rate_my_ride_rating_word)?.let {
            it.text = when (rating.toInt()) {
                1 -> presenter.resManager.getString(R.string.order_rate_very_bad)
                2 -> presenter.resManager.getString(R.string.order_rate_bad)
                3 -> presenter.resManager.getString(R.string.order_rate_satisfactorily)
                4 -> presenter.resManager.getString(R.string.order_rate_good)
                5 -> presenter.resManager.getString(R.string.order_rate_excellent)
                else -> presenter.resManager.getString(R.string.rate_order)
            }
        }
        val problemExists = rating == 1f || rating == 2f || rating == 3f
        ViewUtils.setVisible(view?.findViewById<RecyclerView>(ViewIds.rate_my_ride_points_list), problemExists)

    ViewUtils.setVisible(view?.findViewById<View>(ViewIds.block_and_star_block_rate_my_ride), !problemExists)
    ViewUtils.setVisible(view?.findViewById<TextView>(ViewIds.what_trouble), problemExists)

        if (problemExists) {
            view?.findViewById<TextView>(ViewIds.what_trouble)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(ViewIds.rate_my_ride_points_list)?.layoutManager = LinearLayoutManager(context)
            // A new adapter is built on every change, but the check marks live on
            // presenter.reasons. That is where sendRating reads them, so they persist across
            // rating changes.
            view?.findViewById<RecyclerView>(ViewIds.rate_my_ride_points_list)?.adapter = ReasonsAdapter(presenter.reasons, this)
            view?.findViewById<RecyclerView>(ViewIds.rate_my_ride_points_list)?.visibility = View.VISIBLE
            view?.findViewById<View>(ViewIds.block_and_star_block_rate_my_ride)?.visibility = View.GONE
        }
    }

        /**
         * Handles taps on the block row and the star row. kind picks which row this is, and the
         * fragment's current flags decide the direction at click time.
         */
        class RateDriverClickListener(
            private val kind: Int,
            private val fragment: RateMyRideFragment,
            private val order: Order
        ) : View.OnClickListener {

            companion object {
                const val BLACKLIST = 0
                const val FAVORITE = 1
            }

            override fun onClick(view: View?) {

                // BLACKLIST blocks or unblocks. Any other kind falls through to the favourites
                // branch.
                if (kind == BLACKLIST) {
                    if (fragment.blocked) {
                        val presenter = fragment.presenter
                        presenter.disposables.add(
                            presenter.client
                                .unblockDriverInHistory(presenter.prefManager.getString("token"), order.orderId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(DriverUnblockedHandler(presenter), DriverUnblockErrorHandler(presenter)))
                    } else {
                        val presenter = fragment.presenter
                        presenter.disposables.add(
                            presenter.client
                                .blockDriver(presenter.prefManager.getString("token"), order.orderId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(DriverBlockedHandler(presenter), DriverBlockErrorHandler(presenter)))
                    }
                    return
                }
                // starred is true, so this tap removes the driver from favourites. Otherwise it
                // adds them.
                if (fragment.starred) {
                    val presenter = fragment.presenter
                    presenter.disposables.add(
                        presenter.client
                            .unfavoriteDriver(presenter.prefManager.getString("token"), order.orderId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(FavoriteRemovedHandler(presenter), FavoriteRemoveErrorHandler(presenter)))
                } else {
                    val presenter = fragment.presenter
                    presenter.disposables.add(
                        presenter.client
                            .favoriteDriver(presenter.prefManager.getString("token"), order.orderId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(FavoriteAddedHandler(presenter), FavoriteAddErrorHandler(presenter)))
                }

            }
        }
}
