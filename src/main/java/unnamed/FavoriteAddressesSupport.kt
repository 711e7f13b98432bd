package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputLayout
import telsanix.all.ui.custom_views.ShimmerMaterialButton
import telsanix.all.utils.AnimationUtils

// The favourite addresses screens' helpers, under the names their callers give them.

/** Shows a dialog fragment as a dialog, any other fragment over the activity's content; once per tag. */
fun showFragment(fragment: Fragment, manager: FragmentManager, tag: String) {
    if (fragment is DialogFragment) ViewUtils.showDialog(fragment, manager, tag)
    else if (manager.findFragmentByTag(tag) == null) ViewUtils.addFragment(fragment, manager, tag)
}

/** Gives the status bar a light colour with dark icons. */
fun tintStatusBar(window: Window, color: Int) = window.setLightStatusBarColor(color)

/** Looks a view of the favourite addresses screen up by id; null before the view exists. */
fun FavoriteAddressesFragment.findViewCached(id: Int): View? = view?.findViewById(id)

/** A picked saved address goes to the screen's callback; an empty slot (null) is ignored. */
class SelectedAddressObserver(private val fragment: FavoriteAddressesFragment) : Observer<Pair<Int, RoutePoint>?> {
    override fun onChanged(value: Pair<Int, RoutePoint>?) {
        value?.let(fragment::onAddressSelected)
    }
}

/** A tap on the home (0) or work (1) row picks that saved address. */
class FavoriteAddressClickListener(private val index: Int, private val owner: FavoriteAddressesObserver2<*>) : View.OnClickListener {
    override fun onClick(v: View) {
        val viewModel = FavoriteAddressesFragment.getViewModel(owner.presenter)
        if (index == 0) viewModel.selectHomeAddress() else viewModel.selectWorkAddress()
    }
}

/** The form's buttons do not act while a save or a delete runs; the keyboard goes away when one starts. */
class FormLoadingObserver(private val fragment: FavoriteAddressFormFragment, private val activity: FragmentActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        val root = fragment.view ?: return
        if (value) ViewUtils.hideKeyboard(activity, root)
        root.findViewById<View>(ViewIds.favorite_address_form_confirm)?.isEnabled = !value
        root.findViewById<View>(ViewIds.favorite_address_form_delete)?.isEnabled = !value
    }
}

/** A LiveData observer that hands each value to onEvent. */
interface TypedEventObserver<T> : Observer<T> {
    fun onEvent(point: T)

    override fun onChanged(value: T) = onEvent(value)
}

/** The address and entrance fields of a saved address are read-only: a tap on them does nothing. */
enum class ReadOnlyFieldClickListener : View.OnClickListener {
    ADDRESS_INPUT, ADDRESS_LAYOUT, ENTRANCE_INPUT, ENTRANCE_LAYOUT;

    override fun onClick(v: View) {}
}

/** The least time, in ms, between two clicks the form acts on. */
class ClickDebouncer {
    var interval = 0L
}

/** Turns the floating hint's animation of the field's TextInputLayout on or off. */
fun EditText.setOnFocusAnimation(enabled: Boolean) {
    var parent = parent
    while (parent != null && parent !is TextInputLayout) parent = parent.parent
    (parent as TextInputLayout?)?.isHintAnimationEnabled = enabled
}

fun FavoriteAddressFormViewModel.setComment(comment: String?) {
    this.comment = comment.orEmpty()
}

/**
 * After a save, the choice buttons set the saved point as a route point and close the screens:
 * button 0 (as second point) sets point 1, button 1 (as first point) sets point 0.
 */
internal class OnFavoriteButtonClickListener(
    private val index: Int,
    private val updater: FavoriteAddressFormUpdater,
    private val pair: Pair<Number, *>
) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = updater.fragment
        fragment.selectPointAndExit(fragment, if (index == 0) 1 else 0, pair.second as RoutePoint)
    }
}

/** Once the confirm button has slid away, it is hidden and the choice buttons slide into place. */
internal class FavoriteAddressAnimatorListener(private val updater: FavoriteAddressFormUpdater) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val root = updater.fragment.view ?: return
        root.findViewById<ShimmerMaterialButton>(ViewIds.favorite_address_form_confirm).visible(false)
        val choices = root.findViewById<LinearLayout>(ViewIds.favorite_address_form_choice_as_points_container)
        AnimationUtils.createFloatAnimator(choices, "translationY", choices.translationY, 0f, 400).start()
    }
}

/** "a".concatWith("b") is "ab". */
fun String.concatWith(other: String): String = this + other

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

/** Sets the given paddings in dp; the others stay as they are. */
fun View.setPaddings(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    fun px(value: Int?, current: Int) = if (value == null) current else context.dpToPx(value).toInt()
    setPadding(px(left, paddingLeft), px(top, paddingTop), px(right, paddingRight), px(bottom, paddingBottom))
}

/** An organisation's name, as a found point carries it. */
val RoutePoint.org: String? get() = orgName

/**
 * The address search as the favourite address screens open it: the picked point goes to
 * orderResultHandler; the three flags switch the nearest addresses, the favourites and picking on
 * the map; hint is the input's first text and fixedHint the input's hint.
 */
fun VoiceAddressFragment.Companion.newInstance(
    orderResultHandler: (RoutePoint) -> Unit,
    photoNeeded: Boolean,
    needApprove: Boolean,
    needSafeTips: Boolean,
    hint: String,
    fixedHint: String
) = newInstance(orderResultHandler, photoNeeded, needApprove, needSafeTips, initialTextOfInput = hint, hint = fixedHint)
