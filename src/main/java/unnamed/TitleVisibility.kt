package unnamed

import android.widget.TextView

/**
 * Fades a collapsing header's title in (show) or out (hide) over 200 ms.
 */
object TitleVisibility {
    fun show(title: TextView) {
        title.animate().alpha(1f).setDuration(200L).start()
    }

    fun hide(title: TextView) {
        title.animate().alpha(0f).setDuration(200L).start()
    }
}
