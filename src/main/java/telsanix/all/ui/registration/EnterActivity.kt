/*
 * Hosts the sign-in flow. onCreate puts ChooseServiceFragment in the container when the
 * "loginOtherFirm" extra exists and StartAppFragment otherwise. The activity stores a phone number
 * through the PhoneView methods and passes back presses to the first fragment that implements
 * BackHandler.
 */
package telsanix.all.ui.registration

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import telsanix.all.TelsaNixApplication
import telsanix.all.utils.mvp_util_classes.MvpAppCompatActivity
import telsanix.portland.R
import unnamed.AppComponent
import unnamed.ChooseServiceFragment
import unnamed.PhoneView
import unnamed.StartAppFragment

class EnterActivity : MvpAppCompatActivity(), PhoneView {
    private var phone: String = ""
    override fun setPhone(number: String) {
        this.phone = number
    }

    override fun getPhone(): String {
        return phone
    }

    override fun onBackPressed() {
        // The first fragment implementing BackHandler handles back entirely; without one, the
        // default back runs.
        val child = supportFragmentManager.fragments.firstOrNull { it is BackHandler } as? BackHandler
        if (child != null) {
            child.onBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter)
        (TelsaNixApplication.get().getBaseComponent() as AppComponent).provideStore()
        // isDestroyed needs API 17, so older versions skip that check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed) {
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (intent.getStringExtra("loginOtherFirm") != null) {
                ft.replace(R.id.enter_activity_container, ChooseServiceFragment.factory.newInstance())
            } else {
                ft.replace(R.id.enter_activity_container, StartAppFragment.factory.newInstance())
            }
            ft.commit()
        }
    }

    interface BackHandler {
        fun onBack()
    }
}
