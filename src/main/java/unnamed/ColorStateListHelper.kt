/*
 * Context extensions that choose between the Context getters and the older Resources getters by
 * SDK level, plus a dp-to-pixel conversion based on screen density.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue

private val lock = Any()
private val sTypedValue by lazy { TypedValue() }

fun Context.getColorCompat(colorId: Int): Int =
        when {
            // From API 23 the Context getter is used; below that the Resources getter is used,
            // which takes no theme.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> getColor(colorId)
            else -> resources.getColor(colorId)
        }

fun Context.getColorStateListCompat(colorId: Int): ColorStateList =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> getColorStateList(colorId)
            else -> resources.getColorStateList(colorId)
        }

fun Context.getDrawableCompat(id: Int): Drawable? =
        when {
            // The drawable cutoff is API 21, lower than the API 23 cutoff used for the color
            // getters.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ->
                getDrawable(id)
            else ->
                resources.getDrawable(id)
        }

/**
 * Multiplies by display density: 8 dp at density 2.0 gives 16f; any Number, such as Int or Float,
 * is accepted.
 */
fun <T> Context.dpToPx(dp: T): Float where T : Number =
        dp.toFloat() * resources.displayMetrics.density
