package telsanix.all.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * The buttons of the favourite address form.
 */
class ShimmerMaterialButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs)
