// Stand-in for the Flashbar library (com.andrognito.flashbar, not served), under the name the app
// gives it: a bar with a title and two buttons at the top or bottom of the activity's content.
// The positive button calls flashbarPermissionClickListener, the negative one dismissListener.
// The enter and exit animations are kept but not played.
package unnamed

import android.app.Activity
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class FlashbarContainer(val builder: Builder) {

    enum class Gravity { TOP, BOTTOM }

    /** The edge a bar slides from, as the animation builder names it. */
    enum class Position { TOP, BOTTOM }

    /** Why a bar went away. */
    enum class DismissEvent { TIMEOUT }

    companion object {
        val TIMEOUT = DismissEvent.TIMEOUT
    }

    interface FlashbarListener {
        fun onDismiss(bar: FlashbarContainer) {}
        fun onFlashbarReady(bar: FlashbarContainer) {}
    }

    class Builder(val activity: Activity) {
        var gravity = Gravity.BOTTOM
        var backgroundColor = 0
        var title: String? = null
        var titleTypeface: Typeface? = null
        var titleColor = 0
        var titleSize = 0f
        var positiveText: String? = null
        var positiveTextColor = 0
        var positiveTypeface: Typeface? = null
        var positiveTextSize = 0f
        var negativeText: String? = null
        var negativeTextColor = 0
        var negativeTypeface: Typeface? = null
        var negativeTextSize = 0f
        var showAnimator: SlideAnimation? = null
        var hideAnimator: SlideAnimation? = null
        var flashbarPermissionClickListener: FlashbarListener? = null
        var dismissListener: FlashbarListener? = null
    }

    lateinit var flashbarContainerView: FlashbarView

    /** Builds the bar's view from the builder. */
    fun init() {
        flashbarContainerView = FlashbarView(this)
    }

    class FlashbarView(private val bar: FlashbarContainer) : LinearLayout(bar.builder.activity) {

        init {
            val b = bar.builder
            orientation = VERTICAL
            setBackgroundColor(b.backgroundColor)
            addView(text(b.title, b.titleColor, b.titleTypeface, b.titleSize))
            val buttons = LinearLayout(context)
            buttons.addView(text(b.positiveText, b.positiveTextColor, b.positiveTypeface, b.positiveTextSize).apply {
                setOnClickListener { b.flashbarPermissionClickListener?.onFlashbarReady(bar) }
            })
            buttons.addView(text(b.negativeText, b.negativeTextColor, b.negativeTypeface, b.negativeTextSize).apply {
                setOnClickListener { b.dismissListener?.onDismiss(bar) }
            })
            addView(buttons)
        }

        private fun text(value: String?, colorId: Int, typeface: Typeface?, size: Float) = TextView(context).apply {
            text = value
            if (colorId != 0) setTextColor(ContextCompat.getColor(context, colorId))
            if (typeface != null) setTypeface(typeface)
            if (size > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        }

        /** Adds the bar to the activity's content, once. */
        fun show(activity: Activity = bar.builder.activity) {
            if (parent != null) return
            val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
            val gravity = if (bar.builder.gravity == Gravity.TOP) android.view.Gravity.TOP else android.view.Gravity.BOTTOM
            content.addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity))
        }

        fun dismiss() {
            (parent as ViewGroup?)?.removeView(this)
        }

        /** Takes the bar away, for the given reason (the bar's duration ran out: TIMEOUT). */
        fun hide(event: DismissEvent) = dismiss()
    }
}

typealias FlashbarView = FlashbarContainer.FlashbarView
