package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import com.google.gson.Gson

/**
 * Members that the dialogs and view models of the main screen's jobs call under names of their own:
 * the window sizing of a dialog, the graph's module and Gson, Kotlin's not-null check.
 */
val ComponentContract.module: AppModule
    get() = getModule()

/** Kotlin's not-null check of a value the code has just made. */
fun ViewUtils.register(value: Any?) {
    requireNotNull(value)
}

/** A dialog as wide as its activity less a margin, as high as its content. */
fun ViewUtils.adjustDialog(dialog: Dialog?, activity: Activity) {
    val width = activity.resources.displayMetrics.widthPixels
    dialog?.window?.setLayout((width * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
}

fun ViewUtils.setupDialogWindow(dialog: Dialog?) {
    val activity = dialog?.ownerActivity
    if (activity != null) adjustDialog(dialog, activity)
    else dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

fun Dialog?.adjustToActivity(activity: Activity) = ViewUtils.adjustDialog(this, activity)

fun Dialog?.adjustWindow() {
    this?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

fun String?.isFilled(): Boolean = !isNullOrBlank()

fun BaseFragment3.dismissDialog(allowStateLoss: Boolean, fromOnDismiss: Boolean) = dismissInternal(allowStateLoss, fromOnDismiss)

fun BaseDialogFragment.dismissDialog(allowStateLoss: Boolean, fromOnDismiss: Boolean) = dismissInternal(allowStateLoss, fromOnDismiss)

fun androidx.fragment.app.DialogFragment.dismissInternal(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
    if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
}

/** getString with format arguments, as the view models call it. */
fun ResourceManager.getString(resId: Int, vararg args: Any?): String = getFormattedString(resId, *args)

/** A price or amount the server sent as text; a missing or malformed one counts as the default. */
fun Double.Companion.parseOrDefault(text: String?, default: Double = 0.0): Double = text?.trim()?.toDoubleOrNull() ?: default

/** No price added: empty or zero. */
fun ViewUtils.isEmptyPrice(price: String): Boolean = (price.trim().toDoubleOrNull() ?: 0.0) == 0.0
