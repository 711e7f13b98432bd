/*
 * On click, opens an entrance picker fragment for a route point, prefilled with its formatted
 * address and current entrance, and sends the picked Entrance to the owner's view model through
 * selectEntrance.
 */
package unnamed

import android.view.View

import androidx.fragment.app.FragmentActivity

class EntranceClickListener2(val owner: FavoriteAddressFormFragment,
                             val addressInfo: RoutePoint,
                             val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // owner.getViewModel() is evaluated when the callback runs, not when the click happens.
        val callback = { e: Entrance -> owner.getViewModel().selectEntrance(e) }
        val fragment = EntranceFragmentFactory.newInstance(
            callback,
            addressInfo.getBeautifulAddress(),
            addressInfo.getEntrance()
        )
        ViewUtils.addFragment(fragment, activity.supportFragmentManager, "EntranceFragment")
    }
}
