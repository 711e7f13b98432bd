/*
 * Shows one secondary screen chosen by the "flag" extra, under a toolbar whose up arrow acts as
 * back. onCreate maps each known flag to a titled fragment transaction and commits it only on a
 * fresh start, because a restored instance gets its fragments back from the fragment manager.
 * Later screens are pushed by showArgFragment, showNews and showOrderProblem. Back finishes the
 * activity once a single back stack entry is left.
 */
package telsanix.all.ui.secondary_screens

import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import telsanix.portland.R
import unnamed.ArgumentFragment
import unnamed.BaseActivity
import unnamed.DriverManagerFragment2
import unnamed.LastRidesFragment
import unnamed.NewsBodyFragment
import unnamed.NewsFragment
import unnamed.NewsFragment2
import unnamed.OrderProblemsFragment
import unnamed.ProfileFragment
import unnamed.WhoInvitedYouFragment

class FragmentContainerActivity : BaseActivity() {

    /**
     * Replaces the container content with an ArgumentFragment carrying one string argument and
     * puts it on the back stack, so back returns to the previous screen.
     */
    fun showArgFragment(key: String, value: String) {
        val ft = supportFragmentManager.beginTransaction()
        val fragment: Fragment = ArgumentFragment()
        val args = Bundle()
        args.putString(key, value)
        fragment.arguments = args
        ft.setCustomAnimations(R.anim.fragment_anim_scale_and_alpha, R.anim.fragment_anim_scale_and_alpha_exit)
        ft.replace(R.id.fragment_container, fragment)
        ft.addToBackStack(null)
        ft.commit()
    }

    /**
     * Removes the current fragment and adds the news body for id in one back-stack transaction, so
     * back restores the removed fragment.
     */
    fun showNews(id: Int) {
        val ft = supportFragmentManager.beginTransaction()
        val args = Bundle()
        args.putInt("news_body", id)
        val fragment: Fragment = NewsBodyFragment()
        fragment.arguments = args
        ft.setCustomAnimations(R.anim.fragment_anim_scale_and_alpha, R.anim.fragment_anim_scale_and_alpha_exit)
        val oldFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        oldFragment?.let(ft::remove)
        ft.add(R.id.fragment_container, fragment)
        ft.addToBackStack(null)
        ft.commit()
    }

    /**
     * Every finish uses the slide transition, including the one triggered from onBackPressed.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.animate_slide_in_left, R.anim.animate_slide_out_right)
    }

    /**
     * Popping the last entry would leave an empty container, so the activity finishes instead.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 1) finish() else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        val toolbar: Toolbar = findViewById(R.id.fragment_container_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Flags without a branch, including the 666 default, leave the container empty.
        val flag = intent.getIntExtra("flag", 666)
        var ft: FragmentTransaction? = null
        when (flag) {
            0 -> {
                supportActionBar!!.setTitle(R.string.orders_history_b)
                ft = supportFragmentManager.beginTransaction()
                ft.replace(R.id.fragment_container, LastRidesFragment.newInstance(), "LastRidesFragment")
                ft.addToBackStack(null)
                // On recreation the transaction is built but not committed, because the restored
                // fragment manager already holds the screen.
                if (savedInstanceState == null) ft.commit()
            }
            1 -> {
                supportActionBar!!.setTitle(R.string.news_b)
                ft = supportFragmentManager.beginTransaction()
                ft.replace(R.id.fragment_container, NewsFragment2())
                ft.addToBackStack(null)
                if (savedInstanceState == null) ft.commit()
            }
            2 -> {
                supportActionBar!!.setTitle(R.string.promo_code)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                ft = supportFragmentManager.beginTransaction()
                ft.replace(R.id.fragment_container, NewsFragment.newInstance())
                ft.addToBackStack(null)
                if (savedInstanceState == null) ft.commit()
            }
            4 -> {
                supportActionBar!!.setTitle(R.string.profile_b)
                ft = supportFragmentManager.beginTransaction()
                val bundle = intent.getBundleExtra("args")
                // getBundleExtra returns null without an "args" extra, and this call then throws,
                // so flag 4 needs the bundle that openFragmentActivity adds.
                val number = bundle.getString("telephone")
                ft.replace(R.id.fragment_container, ProfileFragment.newInstance(number ?: ""))
                ft.addToBackStack(null)
                if (savedInstanceState == null) ft.commit()
            }
            10 -> {
                supportActionBar!!.setTitle(R.string.who_invited_you_b)
                ft = supportFragmentManager.beginTransaction()
                ft.replace(R.id.fragment_container, WhoInvitedYouFragment.newInstance())
                ft.addToBackStack(null)
                if (savedInstanceState == null) ft.commit()
            }
            3 -> {
                supportActionBar!!.setTitle(R.string.add_email_b)
                ft = supportFragmentManager.beginTransaction()
                val fragment: Fragment = ArgumentFragment()
                ft.setCustomAnimations(R.anim.fragment_anim_scale_and_alpha, R.anim.fragment_anim_scale_and_alpha_exit)
                ft.replace(R.id.fragment_container, fragment)
                ft.addToBackStack(null)
                if (savedInstanceState == null) ft.commit()
            }
            // Flag 8 is not added to the back stack, so back finds zero entries and the default
            // handling finishes the activity.
            8 -> {
                supportActionBar!!.setTitle(R.string.manage_drivers)
                ft = supportFragmentManager.beginTransaction()
                ft.replace(R.id.fragment_container, DriverManagerFragment2.newInstance())
                if (savedInstanceState == null) ft.commit()
            }
            18 -> {
                supportActionBar!!.setTitle(R.string.help)
                ft = supportFragmentManager.beginTransaction()
                ft.replace(R.id.fragment_container, OrderProblemsFragment.newInstance(intent.getIntExtra("listType", 0), 0))
                ft.addToBackStack(null)
                if (savedInstanceState == null) ft.commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the toolbar's up button is handled; other items return false.
            android.R.id.home -> onBackPressed()
            else -> return false
        }
        return true
    }

    /**
     * orderId must not be null. The current fragment is removed and the problem screen added in
     * one back-stack transaction.
     */
    fun showOrderProblem(orderId: Int?) {
        supportActionBar!!.setTitle(R.string.order_problem_b)
        val ft = supportFragmentManager.beginTransaction()
        val fragment = OrderProblemsFragment.newInstance(-1, orderId!!)
        ft.setCustomAnimations(R.anim.fragment_anim_scale_and_alpha, R.anim.fragment_anim_scale_and_alpha_exit)
        val oldFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        oldFragment?.let{ ft.remove(it) }
        ft.add(R.id.fragment_container, fragment)
        ft.addToBackStack(null)
        ft.commit()
    }
}
