/*
 * On click, opens an entrance picker for the place's address and current entrance, and hands the
 * chosen entrance to the fragment's view model through selectEntrance.
 */
package unnamed

import android.view.View

class EntranceClickListener internal constructor(
        private val presenter: BaseFragment,
        private val place: MapPoint,
        private val activity: HostActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val presenter = presenter
        val factory = EntranceFragmentFactory.Companion
        val callback: (Entrance) -> Unit = { entrance -> BaseFragment.getViewModel(presenter).selectEntrance(entrance) }
        val entranceFragment = factory.newInstance(callback, place.beautifulAddress, place.entrance)
        val fragmentManager = activity.supportFragmentManager
        // The picker is shown under the tag "EntranceFragment" through the activity's support
        // fragment manager.
        ViewUtils.showFragment(entranceFragment, fragmentManager, "EntranceFragment")
    }
}
