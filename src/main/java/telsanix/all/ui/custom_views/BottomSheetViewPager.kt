package telsanix.all.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The pager of the orders sheet.
 */
class BottomSheetViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
