/*
 * Forwards activity lifecycle callbacks to a lazily created MvpDelegate. The delegate attaches in
 * onStart and onResume and detaches in onSaveInstanceState and onStop. On destroy it is destroyed,
 * and it is finished as well only when the activity is finishing.
 */
package telsanix.all.utils.mvp_util_classes

import android.os.Bundle

import unnamed.BaseActivity
import unnamed.MvpDelegate

open class MvpAppCompatActivity : BaseActivity() {

    private var mMvpDelegate: MvpDelegate<out MvpAppCompatActivity>? = null

    override fun onDestroy() {
        super.onDestroy()
        getMvpDelegate()?.onDestroy()
        // isFinishing is false when the activity is recreated, for example after a configuration
        // change, so onFinish runs only on final removal.
        if (isFinishing) {
            getMvpDelegate()?.onFinish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getMvpDelegate()?.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        getMvpDelegate()?.onAttach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getMvpDelegate()?.onSaveInstanceState(outState)
        getMvpDelegate()?.onDetach()
    }

    override fun onStart() {
        super.onStart()
        getMvpDelegate()?.onAttach()
    }

    override fun onStop() {
        super.onStop()
        getMvpDelegate()?.onDetach()
    }

    /**
     * Creates the delegate on the first call and returns that same instance afterwards, so the
     * result is never null in the shown code.
     */
    fun getMvpDelegate(): MvpDelegate<*>? {
        if (mMvpDelegate == null) {
            mMvpDelegate = MvpDelegate(this)
        }

        return mMvpDelegate
    }
}
