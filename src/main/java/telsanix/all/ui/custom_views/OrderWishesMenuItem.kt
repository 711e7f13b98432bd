/*
 * Builds a menu row with an icon, a title over a subtitle, a mini button and a secondary icon at
 * the end. Only the icon and title show at first. The subtitle, button and secondary icon start
 * GONE, and callers reveal and fill them through the getters and secondaryIcon.
 */
package telsanix.all.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import telsanix.portland.R
import unnamed.dpToPx

/**
 * A row of a menu: the icon (android:src), the title (android:text) over a subtitle, a round
 * button that clears the row's value and a secondary icon at the end.
 */
class OrderWishesMenuItem(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val title = TextView(context)
    private val subtitle = TextView(context)
    private val fab = FloatingActionButton(context)
    val secondaryIcon = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = context.dpToPx(16).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        // Index 0 of the array is android:src and index 1 is android:text. A missing src leaves
        // the icon empty.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src, android.R.attr.text))
        a.getDrawable(0)?.let { icon.setImageDrawable(it) }
        title.text = a.getText(1)
        a.recycle()
        title.setTextColor(context.getColor(R.color.colorBlack))
        subtitle.visibility = GONE
        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        // The texts are padded on both sides, so there is a gap before the button and secondary
        // icon as well as after the icon.
        texts.setPadding(padding, 0, padding, 0)
        texts.addView(title)
        texts.addView(subtitle)
        fab.size = FloatingActionButton.SIZE_MINI
        fab.visibility = GONE
        secondaryIcon.visibility = GONE
        addView(icon)
        // Weight 1 with width 0 gives the texts all the spare width, which keeps the button and
        // secondary icon against the row's end.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(fab)
        addView(secondaryIcon)
    }

    /**
     * Declared nullable, but each of these getters returns the view built at construction, which
     * is never null.
     */
    fun getFab(): FloatingActionButton? = fab

    fun getTitle(): TextView? = title

    fun getSubtitle(): TextView? = subtitle
}
