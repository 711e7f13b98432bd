/*
 * Pager adapter that makes one TariffInfoFragment per car class and gives each the shared click
 * listener. Because of BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CarClassesPagerAdapter(fm : FragmentManager, private val carClasses : List<CarClassesModel>, private val clickListener : OnCarClassClickListener) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    interface OnCarClassClickListener

    override fun getItem(i: Int): Fragment = TariffInfoFragment.create(carClasses[i], clickListener)

    override fun getCount() = carClasses.size
}
