/*
 * Supplies one `DriverManagerFragment` per tab name, indexed by position, and records each created
 * or restored fragment in a SparseArray so callers can reach the live fragment at a tab.
 */
package unnamed

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class DriverManagerTabsAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val tabNames: Array<String>
    /**
     * Keyed by tab position, it is filled both by `getItem` and by `instantiateItem`.
     */
    private val fragmentsCollection = SparseArray<DriverManagerFragment>()
    lateinit var resourcesManager: ResourceManager

    init {
        val baseComponent = TelsaNixApplication.get().getBaseComponent()
        resourcesManager = baseComponent.provideConfig()
        tabNames = resourcesManager.getStringArray(R.array.driver_manager_tabs_names)
    }

    override fun getItem(position: Int): Fragment {
        val fragment = DriverManagerFragment.newInstance(position)
        // getFragmentAt reads this array. Fragments the FragmentManager restores on its
        // own are added to it in instantiateItem.
        fragmentsCollection.append(position, fragment)
        return fragment
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        if (fragment is DriverManagerFragment) fragmentsCollection.put(position, fragment)
        return fragment
    }

    /**
     * Only valid once the page at `position` has been created or restored; before that, the array
     * has no entry for it.
     */
    fun getFragmentAt(position: Int) : DriverManagerFragment {
        return fragmentsCollection.get(position)
    }

    /**
     * Tab count equals the number of entries in the string array resource.
     */
    override fun getCount(): Int {
        return tabNames.size
    }
}
