/*
 * Start-up screen that fades in the logo, logs device and stored preference data, then picks the
 * next screen from shared preferences. It reports a position code through the presenter's
 * selectionListener, and onPositionChanged here acts on codes 4, 6 and 8. Code 4 clears the
 * service choice and shows ChooseServiceFragment, 6 shows EnterPhoneFragment, and 8 launches
 * GeneralActivity and finishes this activity. mPresenter is created in onCreateView and must exist
 * before onViewCreated or onDestroyView use it.
 */
package unnamed

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import androidx.transition.TransitionInflater
import androidx.transition.TransitionSet
import kotlinx.android.synthetic.main.fragment_start_app.*
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

class StartAppFragment : BaseFragment2(), SelectionListener {
    companion object factory {
        fun newInstance(): StartAppFragment {
            return StartAppFragment()
        }
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: StartAppPresenter

    override fun onPositionChanged(position: Int) {
        when (position) {
            4 -> {
                val loginOtherFirm = activity?.intent?.getStringExtra("loginOtherFirm")
                // A plain launch, with neither the loginOtherFirm nor the return extra, waits 850
                // ms before navigating; either extra navigates at once.
                if (loginOtherFirm == null && activity?.intent?.getStringExtra("return") == null)
                    Handler().postDelayed({ clearCacheAndNavigate() }, 850)
                else
                    clearCacheAndNavigate()
            }
            6 -> Handler().postDelayed({ navigateToNextScreen() }, 850)
            8 -> {
                // Without an attached activity this case does nothing.
                val activity = activity ?: return
                start_app_logo_image.visibility = View.GONE
                val intent = Intent(activity, GeneralActivity::class.java)
                // GeneralActivity starts with NEW_TASK and SINGLE_TOP, and finishing this activity
                // drops it from the back stack.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent, null)
                activity.finish()
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the presenter's disposables here ties their lifetime to this fragment's view.
        mPresenter.disposables.clear()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mPresenter = StartAppPresenter(this)
        return inflater.inflate(R.layout.fragment_start_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AnimationUtils.createFloatAnimator(start_app_logo_image, "alpha", 0f, 1f, 500L).start()

        logMessage("bootLoader : ${Build.BOOTLOADER}, user: ${Build.USER}, ${Build.BRAND}")

        // Every stored preference is joined into one DEBUG line of |__ key, value __| segments.
        val data = mPresenter.sharedPrefManager.prefs.all
        // The session token is masked so it never reaches the log
        val str = data.entries.map {
            "|__ key: ${it.key}, value: ${if (it.key == "token") "***" else it.value} __|"
        }.joinToString("")
        Log.println(Log.DEBUG, StartAppPresenter::class.java.simpleName, str)

        val data2 = mPresenter.sharedPrefManager
        // True when any of the five connection settings is empty; this case wins over the login
        // check below.
        val isPreference = data2.getString("Country").isEmpty() ||
                data2.getString("Town").isEmpty() || data2.getString("Service").isEmpty() ||
                data2.getString("IP").isEmpty() || data2.getString("Port").isEmpty()

        when {
            isPreference -> mPresenter.selectionListener.onPositionChanged(4)
            else -> {
                // With settings present, a missing phone or token leads to code 6; both present
                // leads to code 8.
                val isEntrance = data2.getString("client_phone").isEmpty() ||
                        data2.getString("token").isEmpty()
                if (isEntrance)
                    mPresenter.selectionListener.onPositionChanged(6)
                else
                    mPresenter.selectionListener.onPositionChanged(8)
            }
        }
    }

    private fun navigateToNextScreen() {
        navigateToFragment(EnterPhoneFragment.newInstance(false))
    }

    private fun clearCacheAndNavigate() {
        val prefs = mPresenter.sharedPrefManager
        // Country, town and service are removed, while IP and Port stay stored.
        prefs.remove("Country")
        prefs.remove("Town")
        prefs.remove("Service")

        // API 21 and up gets the shared-element transition; older versions use the plain fade
        // replace.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val nextFragment = ChooseServiceFragment.newInstance()
            val sharedViews = arrayOf<View>(start_app_logo_image)
            // With no activity attached the transition branch does nothing.
            if (activity != null) {
                val transaction = activity!!.supportFragmentManager.beginTransaction()
                // This fragment fades out over 500 ms; the logo move and the new fragment's fade
                // both wait 500 ms and last 500 ms, so the hand-off ends at about 1000 ms.
                exitTransition = Fade().setDuration(500)
                val sharedEnter = TransitionSet()
                sharedEnter.addTransition(
                    TransitionInflater.from(activity!!).inflateTransition(android.R.transition.move)
                )
                sharedEnter.setDuration(500)
                sharedEnter.setStartDelay(500)
                nextFragment.sharedElementEnterTransition = sharedEnter
                nextFragment.enterTransition = Fade().setStartDelay(500).setDuration(500)
                for (sharedView in sharedViews) {
                    // Each shared view is paired with its transitionName, so the pairing depends
                    // on that name being set.
                    transaction.addSharedElement(sharedView, sharedView.transitionName)
                }
                transaction.replace(R.id.enter_activity_container, nextFragment)
                transaction.commit()
            }
        } else {
            val fragment = ChooseServiceFragment.newInstance()
            navigateToFragment(fragment)
        }
    }

    private fun navigateToFragment(fragment: Fragment?) {
        // A null fragment is ignored.
        val fragment = fragment ?: return
        val activity = activity
        if (activity != null) {
            val fragmentManager = activity.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.enter_activity_container, fragment)
            // Replaces the container's content with a fade in and out, without adding to the back
            // stack.
            transaction.commit()
        }
    }
}
