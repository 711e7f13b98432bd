package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Helpers the main screen imports from this package: permission and fragment checks, status bar,
 * text sizes, icon tint, the first-use hints and the order time text.
 */

fun checkSelfPermissionCompat(context: Context, permission: String): Int =
    ContextCompat.checkSelfPermission(context, permission)

fun FragmentActivity.isFragmentShown(tag: String): Boolean = ViewUtils.isFragmentShown(this, tag)

fun isNotNull(value: Any?): Boolean = value != null

/** Height of the status bar in pixels, from the framework's dimension; 0 when it has none. */
fun Window.getStatusBarHeight(): Int {
    val resources = context.resources
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/** A light status bar colour with dark icons. */
fun Window.setLightStatusBarColor(color: Int) {
    statusBarColor = color
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
}

/** A dark status bar colour with light icons. */
fun Window.setDarkStatusBarColor(color: Int) {
    statusBarColor = color
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
}

/** Sets the size (sp) of every TextView inside view, at any depth. */
fun setTextSizeRecursively(view: View?, size: Float) {
    when (view) {
        is TextView -> view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        is ViewGroup -> for (i in 0 until view.childCount) setTextSizeRecursively(view.getChildAt(i), size)
    }
}

/** Tints the icon with the colour resource colorId. */
fun ImageView?.tint(colorId: Int) {
    this ?: return
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorId)))
}

/** A first-use hint: the view it points at, with a title and a subtitle. */
class Tooltip(val target: View?, val title: String, val subtitle: String)

fun createTooltip(target: View?, title: String, subtitle: String) = Tooltip(target, title, subtitle)

/** Shows the hint's title and subtitle. */
fun showTutorial(activity: Activity, tooltip: Tooltip) {
    Toast.makeText(activity, tooltip.title + "\n" + tooltip.subtitle, Toast.LENGTH_LONG).show()
}

/** The order time as "d.MM HH:mm". */
fun LocalDateTime.toOrderTimeText(): String = format(DateTimeFormatter.ofPattern("d.MM HH:mm"))

/** Starts the installed app packageName; nothing happens when it isn't installed. */
fun openApp(activity: Activity, packageName: String) {
    activity.packageManager.getLaunchIntentForPackage(packageName)?.let { activity.startActivity(it) }
}
