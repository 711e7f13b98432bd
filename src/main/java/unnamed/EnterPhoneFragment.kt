/*
 * Runs the phone-entry screen of registration. onCreateView builds a PhoneConfirmPresenter with
 * this fragment as its view, and onViewCreated asks it for firm settings while the field is
 * disabled and the layout is offset. The overridden view methods react to the presenter.
 * showMessage enables the field with its mask and text watchers. Typing or an opening keyboard
 * plays the entry animation once, guarded by the shared animationStarted flag. A valid number
 * opens the password-choice dialog, and showServiceCount moves on to PasswordGetFragment.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.jaychang.st.ContextProvider
import com.jaychang.st.CustomClickableSpan
import com.jaychang.st.LinkTouchMovementMethod
import com.jaychang.st.Range
import com.jaychang.st.SimpleText
import kotlinx.android.synthetic.main.fragment_enter_phone_fragment.*
import kotlinx.android.synthetic.main.fragment_enter_phone_fragment.view.*
import telsanix.all.TelsaNixApplication
import telsanix.all.ui.registration.EnterActivity
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

class EnterPhoneFragment : BaseFragment2(), ChooseServiceView2, EnterActivity.BackHandler, PasswordChoiceDelegate {

    /**
     * Created in onCreateView, so onViewCreated and the click handlers depend on that order; its
     * disposables are cleared in onDestroyView.
     */
    lateinit var mPresenter: PhoneConfirmPresenter
    /**
     * Keeps startAnimation to one run per view, whether the keyboard listener or the text watcher
     * fires first; it is reset in onDestroyView so a recreated view animates again.
     */
    var animationStarted: Boolean = false
    var keyboardWatcher: KeyboardListenerHandle? = null
    lateinit var wordsCaseCategoryFormatter: ServiceNameLocalizer

    companion object {
        /**
         * The "fobp" flag decides goBack: true finishes the whole activity, false swaps back to
         * ChooseServiceFragment.
         */
        fun newInstance(fobp: Boolean): EnterPhoneFragment {
            val fragment = EnterPhoneFragment()
            val args = Bundle()
            args.putBoolean("fobp", fobp)
            fragment.arguments = args
            return fragment
        }
    }

    fun goBack() {
        // The !! means the fragment must have been created through newInstance, or this throws.
        val args = arguments!!
        val enterPhone = args.getBoolean("fobp")
        if (!enterPhone) {
            val act = activity ?: return
            ViewUtils.hideKeyboard(act, view)
            // The replacement is posted 50 ms after hiding the keyboard on a Handler bound to the
            // calling thread's looper, and it uses the activity captured in act.
            Handler().postDelayed({
                val fragmentManager = act.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.enter_activity_container, ChooseServiceFragment.newInstance())
                fragmentTransaction.commit()
            }, 50)
        } else {
            activity?.finish()
        }
    }

    override fun onBack() {
        goBack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_enter_phone_fragment, container, false)
        wordsCaseCategoryFormatter = TelsaNixApplication.get().getBaseComponent().provideSession()
        mPresenter = PhoneConfirmPresenter().also { it.attachView(this) }
        // ADJUST_RESIZE shrinks the window when the keyboard appears, so the layout moves up
        // instead of being covered.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return view
    }

    override fun showServiceCount(count: Int) {
        hideLoading()
        val nextFragment = PasswordGetFragment.newInstance(mPresenter.getSecurityOptions(), count)
        // If the activity is gone, the transaction is null and no navigation happens.
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.setCustomAnimations(R.anim.animate_slide_left_enter, R.anim.animate_slide_left_exit)
        if (transaction != null) {
            transaction.replace(R.id.enter_activity_container, nextFragment)
            // The back stack entry brings this screen back on back press; commitAllowingStateLoss
            // commits even after state was saved.
            transaction.addToBackStack(null)
            transaction.commitAllowingStateLoss()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showMessage(phoneMask: String) {
        val context = context ?: return
        val v = view ?: return
        enter_phone_subtitle.text = wordsCaseCategoryFormatter.getCaseForms(getString(R.string.register_enter_phone))
        val phoneHolder = activity as PhoneView?
        if (phoneMask.length > 4) {
            enter_phone_tel_number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(17))
        }
        enter_phone_tel_number.isEnabled = true
        enter_phone_tel_number.setText("$phoneMask${phoneHolder?.getPhone()}")
        if ((phoneHolder?.getPhone() ?: "").isEmpty()) {
            enter_phone_tel_number.setTextColor(ContextCompat.getColor(context, R.color.colorHint))
        } else {
            enter_phone_tel_number.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }
        // Watchers run in the order they are added: error and colour handling first, then
        // formatting, then storing the number.
        v.enter_phone_tel_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    enter_phone_tel_number_layout.isErrorEnabled = false
                    if (s.isEmpty()) {
                        v.enter_phone_tel_number.setText("+")
                        // s was empty, so s.length + 1 is 1, which puts the cursor just after the
                        // inserted "+".
                        v.enter_phone_tel_number.setSelection(s.length + 1)
                    }
                    // Text exactly as long as the mask holds only the mask, so it is shown in the
                    // hint colour.
                    if (s.length == phoneMask.length) {
                        v.enter_phone_tel_number.setTextColor(ContextCompat.getColor(context, R.color.colorHint))
                    } else {
                        v.enter_phone_tel_number.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                    }
                }
            }
        })
        v.enter_phone_tel_number.addTextChangedListener(PhoneNumberFormattingWatcher("ru"))
        v.enter_phone_tel_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Every occurrence of the mask text is removed, not only the leading one,
                    // before the number is stored in the activity.
                    phoneHolder?.setPhone(s.toString().replace(phoneMask, "", false))
                    if (!animationStarted) {
                        animationStarted = true
                        startAnimation()
                    }
                }
            }
        })
        // The cursor starts at the end of the prefilled mask and number.
        enter_phone_tel_number.setSelection(enter_phone_tel_number.length())
    }

    /**
     * The layout slides from a 300 px offset to 0 over 250 ms, and only then does the title shrink
     * from 28 to 22 over another 250 ms. The "textSize" property goes through setTextSize(float),
     * which uses sp units, matching onViewCreated. The next button appears right away, and the
     * back button appears when the set ends.
     */
    fun startAnimation() {
        val enterLayoutAnimator = AnimationUtils.createFloatAnimator(
            enter_phone_root_linear_layout,
            "translationY",
            300.0f,
            0.0f,
            250
        )
        val enterTitleAnimator = AnimationUtils.createFloatAnimator(
            enter_phone_title,
            "textSize",
            28.0f,
            22.0f,
            250
        )
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(enterLayoutAnimator, enterTitleAnimator)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                ViewUtils.setVisible(enter_phone_back, true)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }
        })
        animatorSet.start()
        ViewUtils.setVisible(enter_phone_next_button_layout, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These views start in the state the entry animation begins from. The field stays disabled
        // until showMessage enables it.
        mPresenter.loadFirmSettings()
        enter_phone_tel_number.isEnabled = false
        enter_phone_root_linear_layout?.translationY = 300f
        enter_phone_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        enter_phone_next_button_layout?.visibility = View.INVISIBLE
        val b = activity!!
        keyboardWatcher = ViewUtils.registerKeyboardListener(b) { opened ->
            if (opened && !animationStarted) {
                animationStarted = true
                startAnimation()
            }
        }
        enter_phone_next_button.setOnClickListener {
            // Validity is decided by the presenter. The dialog gets this fragment as its
            // PasswordChoiceDelegate. An error set here is cleared by the first text watcher on
            // the next edit.
            val validated = mPresenter.isValidPhone(enter_phone_tel_number.text.toString())
            if (validated) {
                val fragmentManager = activity?.supportFragmentManager ?: return@setOnClickListener
                PasswordChoiceDialog.newInstance(this, mPresenter.getSecurityOptions()).show(fragmentManager, "pass meth")
            } else {
                enter_phone_tel_number_layout?.error = getString(R.string.register_telephone)
            }
        }

        enter_phone_back?.setOnClickListener {
            goBack()
        }
        // The part of the offer text after the first comma becomes a clickable link.
        val textic = enter_phone_ofert.text.toString()
        val str = SimpleText(ContextProvider.context, textic)
        val spei: String = Regex(",").split(enter_phone_ofert.text.toString(), 0)
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()[0]
        // Example: "Agree, terms" gives "Agree" of length 5, so start is 6 and end is 11. Range(6,
        // 12) then spans " terms" up to the last character.
        val start = spei.length + 1
        val end = enter_phone_ofert.text.toString().length - 1
        // Clearing first leaves the computed range as the only one to get the colour and click
        // spans.
        str.ranges.clear()
        val range = Range(start, end + 1)
        str.ranges.add(range)
        str.textColor = ContextCompat.getColor(str.context, R.color.colorPrimary)
        for (r in str.ranges) {
            str.setSpan(ForegroundColorSpan(str.textColor), r.start, r.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        str.pressedTextColor = ContextCompat.getColor(str.context, R.color.colorBlue)
        val offerView = enter_phone_ofert
        val clickListener = OfferClickListener(this)
        for (r in str.ranges) {
            str.setSpan(
                CustomClickableSpan(str.subSequence(r.start, r.end), str.tags.getOrDefault(r, null), r, clickListener),
                r.start,
                r.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // A zero highlight colour removes the default tap highlight, and the movement method lets
        // the clickable span receive touches and show the pressed colours.
        offerView.highlightColor = 0
        offerView.movementMethod = LinkTouchMovementMethod(str.pressedTextColor, str.pressedBackgroundColor, str.pressedBackgroundRadius)
        enter_phone_ofert.text = str
    }

    override fun showError(error: Int) {
        val m = activity?.supportFragmentManager ?: return
        // The error code is passed straight to PassDialog.
        PassDialog.newInstance(error).show(m, "showPass")
    }

    override fun showLoading() {
        enter_phone_dark_background.visibility = View.VISIBLE
        enter_phone_progress.visibility = View.VISIBLE
        enter_phone_root_frame_layout?.visibility = View.INVISIBLE
    }

    /**
     * The content is made visible at alpha 0, then all three fades run at once over 800 ms. The
     * dark background and progress keep their visibility and only reach alpha 0.
     */
    override fun hideLoading() {
        ViewUtils.setVisible(enter_phone_root_frame_layout, true)
        enter_phone_root_frame_layout?.alpha = 0f
        AnimationUtils.createFloatAnimator(enter_phone_dark_background, "alpha", 1.0f, 0.0f, 800).start()
        AnimationUtils.createFloatAnimator(enter_phone_progress, "alpha", 1.0f, 0.0f, 800).start()
        AnimationUtils.createFloatAnimator(enter_phone_root_frame_layout, "alpha", 0.0f, 1.0f, 800).start()
    }

    override fun showProgress(progress: Int) {
        val snackbar = Snackbar.make(enter_phone_root_linear_layout, R.string.error_could_not_connect_internet, Snackbar.LENGTH_INDEFINITE)
        // The code picks the retry action: 0 requests an SMS code, 1 a call code, 10 reloads firm
        // settings. Any other value shows the indefinite snackbar with no action button.
        when {
            progress == 0 -> snackbar.setAction(R.string.repeat, View.OnClickListener { mPresenter.requestSmsCode() })
            progress == 1 -> snackbar.setAction(R.string.repeat, View.OnClickListener { mPresenter.requestCallCode() })
            progress == 10 -> snackbar.setAction(R.string.repeat, View.OnClickListener { mPresenter.loadFirmSettings() })
        }
        ViewUtils.styleSnackbar(activity, snackbar)
        snackbar.show()
    }

    /**
     * The flag is reset, the keyboard listener released and presenter subscriptions cleared before
     * the view is torn down.
     */
    override fun onDestroyView() {
        animationStarted = false
        keyboardWatcher?.release()
        mPresenter.disposables.clear()
        super.onDestroyView()
    }
}
