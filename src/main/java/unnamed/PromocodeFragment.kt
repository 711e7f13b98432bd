/*
 * Displays a promo code screen driven by PromoCodeViewModel through PromoCodeView: onViewCreated
 * asks it to load the code for the ActionId argument, and its callbacks switch between progress,
 * content and error states. setPromocode wires the controls once a code arrives. The NewsId and
 * desc arguments from newInstance decide whether the description, the more-information button and
 * their card are visible, and that button opens NewsBodyFragment.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.button.MaterialButton
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class PromocodeFragment : BaseFragment2(), PromoCodeView {

    /**
     * Created with the fragment and attached at once, so view callbacks may only arrive while the
     * view exists.
     */
    val mPresenter = PromoCodeViewModel().also { it.attachView(this) }
    lateinit var sharedPrefManager: PrefManager

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // Assigned here because onViewCreated, which runs afterwards, uses it for runOnce.
        sharedPrefManager =
            TelsaNixApplication.get().getBaseComponent().provideStore()

        return inflater.inflate(R.layout.layout_promocode, group, false)
    }

    /**
     * requireView throws when no view exists, so each state method needs a live view; content
     * re-enables the invite button and tints it primary.
     */
    override fun showContent() {
        requireView().findViewById<MaterialButton>(ViewIds.invite_friends).isClickable = true
        requireView().findViewById<MaterialButton>(ViewIds.invite_friends).backgroundTintList =
            ContextCompat.getColorStateList(activity!!, R.color.colorPrimary)

        requireView().findViewById<LinearLayout>(ViewIds.promocode_parent).visibility =
            View.VISIBLE
        requireView().findViewById<ProgressBar>(ViewIds.promocode_progress).visibility =
            View.GONE
    }

    override fun showLoading() {
        requireView().findViewById<MaterialButton>(ViewIds.invite_friends).isClickable = false
        requireView().findViewById<MaterialButton>(ViewIds.invite_friends).backgroundTintList =
            ContextCompat.getColorStateList(activity!!, R.color.colorDisabled)

        requireView().findViewById<LinearLayout>(ViewIds.promocode_parent).visibility = View.GONE
        requireView().findViewById<ProgressBar>(ViewIds.promocode_progress).visibility =
            View.VISIBLE
    }

    /**
     * The invite button stays disabled and the content visibility is left as it was; the snackbar
     * offers a retry.
     */
    override fun showError(message: String?) {
        requireView().findViewById<MaterialButton>(ViewIds.invite_friends).isClickable = false
        requireView().findViewById<MaterialButton>(ViewIds.invite_friends).backgroundTintList =
            ContextCompat.getColorStateList(activity!!, R.color.colorDisabled)

        // The duration 5000 is in milliseconds; a null message shows an empty text.
        Snackbar.make(
            requireView().findViewById<FrameLayout>(ViewIds.promocode_frame_root),
            message ?: "",
            5000
        ).apply {
            // Retry reloads with the same ActionId argument, or with null if the arguments are
            // gone.
            setAction(R.string.repeat) {
                mPresenter.loadPromocode(arguments?.getInt("ActionId"))
            }
            show()
        }
    }

    /**
     * Listeners are set only once a code arrives; the invite button, the code text and the
     * invited-friends button each get a PromocodeClickListener with codes 0, 1 and 2.
     */
    override fun setPromocode(promocode: String) {
        requireView().findViewById<MaterialButton>(ViewIds.invite_friends)
            .setOnClickListener(PromocodeClickListener(0, this))
        requireView().findViewById<TextView>(ViewIds.promocode_text).text = promocode
        requireView().findViewById<TextView>(ViewIds.promocode_text)
            .setOnClickListener(PromocodeClickListener(1, this))
        requireView().findViewById<MaterialButton>(ViewIds.promocode_invited_friends)
            .setOnClickListener(PromocodeClickListener(2, this))
        // The edit dialog receives the code as it was when setPromocode ran, and opens only while
        // an activity is attached.
        requireView().findViewById<ImageView>(ViewIds.promocode_edit)
            .setOnClickListener {
                activity?.let {
                    PromocodeDialogFragment.newInstance(promocode).show(it.supportFragmentManager, "EditPromocodeDialog")
                }
            }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Without an activity or arguments, nothing loads and no controls are set up.
        val h = activity ?: return
        val k = arguments ?: return
        mPresenter.loadPromocode(arguments?.getInt("ActionId"))


        // Tooltip for the edit icon, wrapped in runOnce under the key "editpromo".
        sharedPrefManager.runOnce("editpromo") {
            showTutorial(
                h,
                createTooltip(
                    requireView().findViewById<ImageView>(ViewIds.promocode_edit),
                    getString(R.string.promocode_edit_promocode_tutorial_title),
                    getString(R.string.promocode_edit_promocode_tutorial_subtitle)
                )
            )
        }

        // Bundle.getInt gives 0 for a missing key, so a null newsId hides the button just as 0
        // does.
        if (k.getInt("NewsId") == 0) {
            requireView().findViewById<MaterialButton>(ViewIds.promocode_more_information).visibility =
                View.GONE
        }

        // Shown only when desc is non-empty and not the text "null"; newInstance omits desc unless
        // ViewUtils.hasText(desc) holds.
        ViewUtils.setVisible(
            requireView().findViewById<TextView>(ViewIds.promocode_description),
            k.getString("desc") != "null" && !k.getString("desc").isNullOrEmpty()
        )
        requireView().findViewById<TextView>(ViewIds.promocode_description).text =
            k.getString("desc")

        val descriptionView = requireView().findViewById<TextView>(ViewIds.promocode_description)
        // Must follow the two visibility steps above: when both are hidden, the whole card is
        // hidden.
        if (descriptionView?.visibility == View.GONE &&
            requireView().findViewById<MaterialButton>(ViewIds.promocode_more_information)?.visibility == View.GONE
        ) {
            ViewUtils.setVisible(
                requireView().findViewById<CardView>(ViewIds.promocode_description_card),
                false
            )
        }

        requireView().findViewById<MaterialButton>(ViewIds.promocode_more_information)
            .setOnClickListener {
                // Removes the current container fragment, puts NewsBodyFragment for NewsId in its
                // place, and adds the change to the back stack so back restores this screen; a
                // null arguments bundle throws.
                val transaction = h.supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.animate_slide_left_enter, R.anim.animate_slide_left_exit)
                h.supportFragmentManager.findFragmentById(R.id.fragment_container)?.let {
                    transaction.remove(it)
                }
                transaction.replace(
                    R.id.fragment_container,
                    NewsBodyFragment.newInstance(arguments?.getInt("NewsId") ?: throw NullPointerException())
                )
                transaction.addToBackStack(null)
                transaction.commit()
            }
    }

    override fun onDestroy() {
        // Disposal happens only here, not in onDestroyView, which just calls super.
        mPresenter.disposables.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object FACTORY {
        /**
         * ActionId is always stored; NewsId only when non-null; desc and inv only when
         * ViewUtils.hasText accepts them. desc and inv are also logged at warning level.
         */
        fun newInstance(actionId: Int, newsId: Int?, desc: String?, inv: String?): PromocodeFragment {
            val bundle = Bundle()
            Log.w("PromocodeFragment", "shortText: $desc")
            Log.w("PromocodeFragment", "inviteFr: $inv")
            bundle.putInt("ActionId", actionId)
            if (newsId != null)
                bundle.putInt("NewsId", newsId)
            if (ViewUtils.hasText(desc)) {
                bundle.putString("desc", desc)
            }
            if (ViewUtils.hasText(inv)) {
                bundle.putString("inv", inv)
            }
            val fragment = PromocodeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
