/*
 * Builds a horizontal row from a mini floating action button and a text label, reading android:src
 * and android:text from the layout. The label fades in and out on request, and setEnabled keeps
 * both children in step with the row.
 */
package telsanix.all.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import unnamed.dpToPx

/**
 * A round button with a label beside it: the label shows the layout's android:text and folds in
 * and out with animText.
 */
class FabWithText(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val fab = FloatingActionButton(context)
    val text = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The attribute array is read by position in this int array: index 0 is android:src and
        // index 1 is android:text. A missing src leaves the button without an image.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src, android.R.attr.text))
        a.getDrawable(0)?.let { fab.setImageDrawable(it) }
        text.text = a.getText(1)
        a.recycle()
        fab.size = FloatingActionButton.SIZE_MINI
        // The button is made non-clickable so that it does not take the touches; the row itself
        // receives the clicks.
        fab.isClickable = false
        text.setPadding(context.dpToPx(8).toInt(), 0, context.dpToPx(8).toInt(), 0)
        addView(fab)
        addView(text)
    }

    fun animText(show: Boolean) {
        // Cancelling first stops an earlier fade-out from running its end action, so a quick hide
        // then show does not leave the label GONE.
        text.animate().cancel()
        // The label is made visible before the fade-in so that it can be seen. It is set GONE only
        // after the fade-out ends, which is when the row shrinks.
        if (show) text.visibility = VISIBLE
        text.animate().alpha(if (show) 1f else 0f).setDuration(200)
            .withEndAction { if (!show) text.visibility = GONE }.start()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        fab.isEnabled = enabled
        text.isEnabled = enabled
    }
}
