/*
 * Plain View used as a shadow strip; its background is set to a top or bottom shadow drawable
 * chosen through ShadowType.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import telsanix.portland.R

class ShadowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    private fun setShadow(resId: Int) {
        val drawable = ContextCompat.getDrawable(context, resId)
        // From Jelly Bean on, the background property is used; older versions use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            background = drawable
        } else {
            @Suppress("DEPRECATION")
            setBackgroundDrawable(drawable)
        }
    }

    /**
     * Each call replaces any earlier shadow background.
     */
    fun setShadowType(shadowType: ShadowType) {
        when (shadowType) {
            ShadowType.TOP -> setShadow(R.drawable.shadow_top)
            ShadowType.BOTTOM -> setShadow(R.drawable.shadow_bottom)
        }
    }

    enum class ShadowType { TOP, BOTTOM }
}
