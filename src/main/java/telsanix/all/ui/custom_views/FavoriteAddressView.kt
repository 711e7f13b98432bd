/*
 * Lays out an icon beside a column with a black title over a subtitle, taking the icon and title
 * from android:src and android:text. Setters change each part afterwards, setIcons fixes the
 * icon's column, and a click on any part of the row goes to one listener.
 */
package telsanix.all.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import telsanix.portland.R
import unnamed.dpToPx

/**
 * A saved or found address: its icon, title (android:text) and subtitle.
 */
class FavoriteAddressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Used for rows created in code: with null attributes, the icon and title start empty until
     * the setters fill them.
     */
    constructor(context: Context) : this(context, null)

    private val icon = ImageView(context)
    val title = TextView(context)
    val subtitle = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // A single value p from dpToPx(16) sets the spacing: p on the left and right, p/2 above
        // and below, and p again as the gap before the texts.
        val padding = context.dpToPx(16).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src, android.R.attr.text))
        a.getDrawable(0)?.let { icon.setImageDrawable(it) }
        title.text = a.getText(1)
        a.recycle()
        title.setTextColor(context.getColor(R.color.colorBlack))
        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        texts.setPadding(padding, 0, 0, 0)
        texts.addView(title)
        texts.addView(subtitle)
        addView(icon)
        // Giving the texts width 0 and weight 1 lets them take all the width the icon leaves, so a
        // long title wraps instead of pushing the icon out.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    fun setTitle(textId: Int) {
        title.setText(textId)
    }

    fun setSubtitle(text: String?) {
        subtitle.text = text
    }

    fun setIcon(drawableId: Int) {
        icon.setImageResource(drawableId)
    }

    /** Sets the width of the icon's column and of the icon in it, in px. */
    fun setIcons(width: Float, iconWidth: Float) {
        // This replaces the icon's layout params with a fixed column width and wrapped height.
        // maxWidth then caps the image inside that column, and adjustViewBounds keeps its aspect
        // ratio when it is scaled down.
        icon.layoutParams = LayoutParams(width.toInt(), LayoutParams.WRAP_CONTENT)
        icon.maxWidth = iconWidth.toInt()
        icon.adjustViewBounds = true
    }

    /**
     * The listener is set on the whole row, so clicks on the icon or texts reach it too.
     */
    fun setClickListener(listener: View.OnClickListener) {
        setOnClickListener(listener)
    }
}
