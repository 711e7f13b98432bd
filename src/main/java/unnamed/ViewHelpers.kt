package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setViewVisible")
fun setVisible(view: View?, visible: Boolean) = view.setVisible(visible)

fun View?.isVisible(): Boolean = this?.visibility == View.VISIBLE

fun View?.isVisible(visible: Boolean) = setVisible(visible)

fun View?.visible(visible: Boolean = true) = setVisible(visible)

fun <T> T?.orDefault(default: T): T = this ?: default

fun Boolean?.orFalse(): Boolean = this ?: false

fun Boolean?.orTrue(): Boolean = this ?: true

fun Boolean?.isTrue(): Boolean = this == true

fun Int?.orZero(): Int = this ?: 0

fun Float?.orZero(): Float = this ?: 0f

fun String?.hasText(): Boolean = !isNullOrBlank()

fun nullToEmpty(value: String?): String = value ?: ""

fun Context.convertToPixel(dp: Int): Float = dpToPx(dp)

/**
 * Sets the width and height of the view's layout params and lays it out again.
 */
fun TextView?.setWidth(width: Int, height: Int) {
    val params = this?.layoutParams ?: return
    params.width = width
    params.height = height
    layoutParams = params
}

/**
 * Sets the given margins, in dp unless inDp is false; the others stay as they are.
 */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null, inDp: Boolean = true) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    fun px(value: Int) = if (inDp) context.dpToPx(value).toInt() else value
    left?.let { params.leftMargin = px(it) }
    top?.let { params.topMargin = px(it) }
    right?.let { params.rightMargin = px(it) }
    bottom?.let { params.bottomMargin = px(it) }
    layoutParams = params
}

fun hideKeyboard(activity: Activity, view: View?) {
    val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow((view ?: activity.window.decorView).windowToken, 0)
}

/**
 * Watches the activity's window for the soft keyboard: it counts as open once the visible frame
 * is more than 15% shorter than the window. The listener is told of each change until release.
 */
class KeyboardListenerHandle(activity: Activity, private val listener: (Boolean) -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
    private val root: View = activity.window.decorView
    private var opened = false

    init {
        root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        val nowOpened = root.rootView.height - frame.height() > root.rootView.height * 0.15
        if (nowOpened != opened) {
            opened = nowOpened
            listener(nowOpened)
        }
    }

    fun release() {
        root.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}

fun logMessage(message: String) {
    Log.println(Log.DEBUG, "TelsaNix", message)
}
