/*
 * Most members delegate to the top-level extension helpers, so Java and Kotlin callers reach the
 * same logic under one object. The rest work on Android views, windows, dialogs and fragments,
 * mostly tolerating null arguments by doing nothing.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import androidx.fragment.app.DialogFragment
import telsanix.portland.R

/**
 * The view and value helpers that the screens call as ViewUtils.x.
 */
object ViewUtils {

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun isVisible(view: View?): Boolean = view.isVisible()

    fun <T> orDefault(value: T?, default: T): T = value.orDefault(default)

    fun orFalse(value: Boolean?): Boolean = value.orFalse()

    fun orTrue(value: Boolean?): Boolean = value.orTrue()

    fun orZero(value: Int?): Int = value.orZero()

    fun isTrue(value: Boolean?): Boolean = value.isTrue()

    /** The firm's settings keep their flags as strings: "1" or "true" is set. */
    fun isTrue(value: String): Boolean = isFlagSet(value)

    /**
     * For example, "1", "true" and "TRUE" count as set, while "yes", "0" and null do not.
     */
    fun isFlagSet(value: String?): Boolean = value == "1" || value.equals("true", true)

    fun hasText(value: String?): Boolean = value.hasText()

    fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()

    /**
     * A disabled view is also drawn at half opacity, so the two states look different as well as
     * behave differently.
     */
    fun setEnabled(view: View?, enabled: Boolean) {
        view?.isEnabled = enabled
        view?.alpha = if (enabled) 1f else 0.5f
    }

    fun setButtonEnabled(button: MaterialButton?, enabled: Boolean) = setEnabled(button, enabled)

    fun setButtonState(button: MaterialButton?, enabled: Boolean) = setEnabled(button, enabled)

    fun setText(view: TextView?, text: CharSequence?) {
        view?.text = text
    }

    /**
     * Drops null and empty parts before joining. For example, ("Lenin St", null) gives "Lenin St",
     * and two empty parts give "".
     */
    fun joinText(first: String?, second: String?): String = listOf(first, second).filter { !it.isNullOrEmpty() }.joinToString(", ")

    fun joinParts(first: String, second: String): String = joinText(first, second)

    /**
     * Pads single digits for clock-style display: 7 gives "07", and 12 gives "12".
     */
    fun formatNumber(number: Int): String = if (number < 10) "0$number" else number.toString()

    fun formatPrice(price: String, currency: String): String = "$price $currency"

    /** A ride's date as the server sends it ("16.12.26 14:05") in words: "16 December 2026, 14:05". */
    fun formatDate(date: String?): String = try {
        // Any failure, a null date included, falls back to the input as given, or to "" for null.
        org.threeten.bp.LocalDateTime.parse(date, org.threeten.bp.format.DateTimeFormatter.ofPattern("d.M.yy HH:mm"))
            .format(org.threeten.bp.format.DateTimeFormatter.ofPattern("d MMMM yyyy, HH:mm"))
    } catch (e: Exception) {
        date.orEmpty()
    }

    fun hideKeyboard(activity: Activity?, view: View?) {
        if (activity != null) unnamed.hideKeyboard(activity, view)
    }

    fun registerKeyboardListener(activity: Activity, listener: (Boolean) -> Unit): KeyboardListenerHandle =
        KeyboardListenerHandle(activity, listener)

    /** Sizes a dialog's window to nine tenths of the screen's width, its content's height. */
    fun adjustDialog(dialog: android.app.Dialog?, activity: Activity? = null) {
        // Prefers the activity's metrics, then the dialog's context, and returns with nothing to
        // measure. For example, a width of 1080 px gives 972 px.
        val width = (activity ?: dialog?.context ?: return).resources.displayMetrics.widthPixels * 9 / 10
        dialog?.window?.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setStatusBarColor(window: Window?, color: Int) {
        window?.statusBarColor = color
    }

    fun setWindowColor(window: Window?, color: Int) {
        window?.decorView?.setBackgroundColor(color)
    }

    /** Gives a snackbar's action the app's primary colour. */
    fun styleSnackbar(activity: Activity?, snackbar: Snackbar) {
        // With no activity it leaves the snackbar as it is.
        val context = activity ?: return
        snackbar.setActionTextColor(context.getColorCompat(R.color.colorPrimary))
    }

    fun isFragmentShown(activity: FragmentActivity, tag: String): Boolean =
        activity.supportFragmentManager.findFragmentByTag(tag) != null

    fun isDialogShown(manager: FragmentManager, tag: String): Boolean = manager.findFragmentByTag(tag) != null

    /** The app's page in the Play Store app, or on its site when no store app is installed. */
    fun openThisAppPlayMarketPage(activity: Activity, packageName: String) {
        try {
            // The market: scheme opens the store app. When no app handles it, the exception sends
            // the user to the web page instead.
            activity.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=$packageName")))
        } catch (e: android.content.ActivityNotFoundException) {
            activity.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    fun showDialog(dialog: DialogFragment, manager: FragmentManager, tag: String) {
        // Checking the tag first keeps a second tap from stacking a second copy of the same
        // dialog.
        if (manager.findFragmentByTag(tag) == null) dialog.show(manager, tag)
    }

    fun showFragment(dialog: DialogFragment, manager: FragmentManager, tag: String) = showDialog(dialog, manager, tag)

    fun addFragment(fragment: Fragment, manager: FragmentManager, tag: String) {
        // Adds the fragment over the activity's whole content and puts it on the back stack under
        // its tag, so Back removes it.
        manager.beginTransaction().add(android.R.id.content, fragment, tag).addToBackStack(tag).commit()
    }

    fun addFragmentInContainer(fragment: Fragment, manager: FragmentManager, tag: String) = addFragment(fragment, manager, tag)

    /**
     * An empty list gives -1.
     */
    fun <T> lastIndex(list: List<T>): Int = list.size - 1

    /**
     * True for a negative index or one at or past the size.
     */
    fun <T> isOutOfRange(index: Int, list: List<T>): Boolean = index < 0 || index >= list.size
}

/**
 * Lets Kotlin code write date.formatDate(), with the same fallback for null.
 */
fun String?.formatDate(): String = ViewUtils.formatDate(this)

fun String.formatPrice(currency: String): String = ViewUtils.formatPrice(this, currency)
