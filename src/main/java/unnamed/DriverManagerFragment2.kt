/*
 * Shows a tabbed driver manager screen: a ViewPager filled by DriverManagerTabsAdapter, a
 * TabLayout bound to it with custom tab views, and two floating buttons. onViewCreated wires all
 * of this once the view exists. The page-change and click listeners reach the page fragment
 * through pagerAdapter, so they depend on onViewCreated having set it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.getbase.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import telsanix.portland.R

class DriverManagerFragment2 : BaseFragment2() {
    /**
     * Set in onViewCreated; both listeners do nothing while it is null.
     */
    var pagerAdapter: DriverManagerTabsAdapter? = null

    companion object {
        /**
         * Returns a plain instance with no arguments set.
         */
        fun newInstance(): DriverManagerFragment2{
            return DriverManagerFragment2()
        }
    }

    /**
     * Inflates without attaching to container, because the fragment manager adds the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_driver_manager,
                container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = getContext()
        if (context != null) {
            // Pages come from the activity's fragment manager; if the context or the activity is
            // absent, the screen stays unwired and pagerAdapter stays null.
            val fm = activity?.supportFragmentManager

            if (fm != null) {
                pagerAdapter = DriverManagerTabsAdapter(fm)
                requireView().findViewById<ViewPager>(ViewIds.driver_manager_screen).adapter = pagerAdapter
                requireView().findViewById<ViewPager>(ViewIds.driver_manager_screen).addOnPageChangeListener(DriverPageChangeListener(this))
                // Binding the tabs to the pager creates one tab per adapter page, so this must
                // come before the loop below that reads tabCount.
                requireView().findViewById<TabLayout>(ViewIds.driver_manager_tabs).setupWithViewPager(requireView().findViewById(ViewIds.driver_manager_screen))
                requireView().findViewById<FloatingActionButton>(ViewIds.add_to_list).setOnClickListener(ClickListener(0, this))
                requireView().findViewById<FloatingActionButton>(ViewIds.clear_list).setOnClickListener(ClickListener(1, this))

                val tabLayout = requireView().findViewById<TabLayout>(ViewIds.driver_manager_tabs)

                for (i in 0 until tabLayout.tabCount) {
                    val customView = LayoutInflater.from(context).inflate(R.layout.view_driver_manaer_tab, requireView().findViewById(ViewIds.driver_manager_tabs), false)
                    val tabTextView = customView.findViewById<TextView>(R.id.driver_manager_tab_view)
                    val tabIconView = customView.findViewById<ImageView>(R.id.driver_manager_tab_view_image)
                    // Tab names are looked up by position, so the array needs at least tabCount
                    // entries or the lookup throws.
                    tabTextView.text = resources.getStringArray(R.array.driver_manager_tabs_names)[i]

                    // Only the first two tabs get icons; any further tab keeps the image view's
                    // default from the layout.
                    when (i) {
                        0 -> tabIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_starred))
                        1 -> tabIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_locked))
                    }

                    val currentTab = requireView().findViewById<TabLayout>(ViewIds.driver_manager_tabs).getTabAt(i)

                    if (currentTab != null) {
                        currentTab.customView = customView
                    }
                }
            }
        }
    }

    /** The floating buttons: 0 adds a driver to the shown page's list, 1 clears that list. */
    private class ClickListener(val type: Int, val fragment: DriverManagerFragment2) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Reads the current page at click time, so on tab 1 a clear-list tap calls
            // clearList(1).
            val page = fragment.requireView().findViewById<ViewPager>(ViewIds.driver_manager_screen).currentItem
            val pageFragment = fragment.pagerAdapter?.getFragmentAt(page) ?: return
            when (type) {
                0 -> pageFragment.showDialog(page)
                1 -> pageFragment.clearList(page)
            }
        }
    }

    /** Reloads the list of the page brought into view. */
    private class DriverPageChangeListener(val fragment: DriverManagerFragment2) : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // Pages whose fragment has not created its view yet are skipped, so loadPage runs only
            // on a fragment that has a view.
            fragment.pagerAdapter?.getFragmentAt(position)?.takeIf { it.view != null }?.loadPage(position)
        }
    }
}
