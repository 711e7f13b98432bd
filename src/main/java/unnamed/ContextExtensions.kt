package unnamed

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * The Context helpers of ColorStateListHelper.kt, for callers that name them as
 * ContextExtensions.x(context, ...).
 */
object ContextExtensions {

    fun <T : Number> dpToPx(context: Context, dp: T): Float = context.dpToPx(dp)

    fun getDrawableCompat(context: Context, id: Int): Drawable? = context.getDrawableCompat(id)
}
