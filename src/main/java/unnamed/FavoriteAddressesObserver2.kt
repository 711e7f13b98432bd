/*
 * Draws a favorite-addresses model into the fragment's views each time the observed data changes.
 * Home and work each show either an add row or a filled card, depending on one presence flag. The
 * other addresses go into a list that gets a new adapter on every change. The click listeners of
 * the two cards receive 0 for home and 1 for work, along with this observer.
 */
package unnamed

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import telsanix.all.ui.custom_views.FavoriteAddressView

class FavoriteAddressesObserver2<T : Any?>(val presenter: FavoriteAddressesFragment,
                                         private val context: FragmentActivity) : Observer<T> {

    override fun onChanged(t: T) {
        val model = t as FavoriteAddressesMenuModel

        // Each add row is visible exactly when its card is hidden, because both read the same flag
        // with opposite values.
        ViewUtils.setVisible(presenter.findViewCached(ViewIds.favorite_addresses_add_house) as LinearLayout, !model.isHomePresent)
        ViewUtils.setVisible(presenter.findViewCached(ViewIds.favorite_addresses_add_work) as LinearLayout, !model.isWorkPresent)
        ViewUtils.setVisible(presenter.findViewCached(ViewIds.favorite_addresses_house) as FavoriteAddressView, model.isHomePresent)
        val favHouse = presenter.findViewCached(ViewIds.favorite_addresses_house) as FavoriteAddressView
        val homeInfo = model.homeInfo
        // A missing home entry sets an empty subtitle, so text from an earlier model does not
        // remain.
        favHouse.setSubtitle(homeInfo?.shownAddress ?: "")
        ViewUtils.setVisible(presenter.findViewCached(ViewIds.favorite_addresses_work) as FavoriteAddressView, model.isWorkPresent)
        val favWork = presenter.findViewCached(ViewIds.favorite_addresses_work) as FavoriteAddressView
        favWork.setSubtitle(model.workInfo?.shownAddress ?: "")
        val list = presenter.findViewCached(ViewIds.favorite_addresses_other_list) as RecyclerView
        // The layout manager and the adapter are replaced on each change, so the list is rebuilt
        // from scratch. Nested scrolling is turned off for it.
        list.layoutManager = LinearLayoutManager(context)
        list.isNestedScrollingEnabled = false
        list.adapter = FavoriteAddressAdapter2(model.otherAddresses, CarClassSelectionLambda(this, model))
        (presenter.findViewCached(ViewIds.favorite_addresses_house) as FavoriteAddressView)
                .setClickListener(FavoriteAddressClickListener(0, this))
        (presenter.findViewCached(ViewIds.favorite_addresses_work) as FavoriteAddressView)
                .setClickListener(FavoriteAddressClickListener(1, this))
    }
}
