/*
 * Runs the password step of registration, where the user types a four-character code sent by SMS
 * or by call, and can ask again after a countdown. newInstance stores the allowed delivery methods
 * and a start state in the arguments. onCreateView sets up the preference manager and attaches the
 * presenter, and both must exist before onViewCreated wires the buttons and the PIN watcher to
 * presenter requests. The presenter answers through the PasswordGetView callbacks: loading
 * overlay, snackbars, mode changes and navigation. countDownListener and timerAttempts together
 * decide when the retry buttons and the "not got password" button become usable.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.chaos.view.PinView
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar

import java.util.ArrayList

import telsanix.all.TelsaNixApplication
import telsanix.all.ui.registration.EnterActivity
import telsanix.portland.R

/**
 * Serves as the presenter's view and as the activity's back handler, so both the presenter and
 * EnterActivity drive this screen from outside.
 */
class PasswordGetFragment : BaseFragment2(), EnterActivity.BackHandler, PasswordGetView {
    // Counts down until the password can be requested again
    val countDownListener = object : CountDownTimer() {
        // l is the remaining time in milliseconds, and integer division drops the fraction, so
        // 29500 shows as "29".
        override fun onTick(l: Long) {
            view?.findViewById<LinearLayout>(ViewIds.timer_layout)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(ViewIds.password_request_timer)?.text =
                "${l/1000}"
        }

        override fun onFinish() {
            // Counted before the check below, so the third expiry sees the value 3.
            timerAttempts ++
            view?.findViewById<LinearLayout>(ViewIds.timer_layout)?.visibility = View.GONE
            // A null list counts as empty, which leaves both retry buttons disabled.
            val at = allowedMethods ?: listOf()
            // Code 0 enables the SMS button and code 1 enables the call button, matching the
            // indexes used in setSelectedIndex and showMessage.
            ViewUtils.setButtonState(view?.findViewById<MaterialButton>(ViewIds.enter_password_one_more_sms),
                       at.contains(0))
            ViewUtils.setButtonState(view?.findViewById<MaterialButton>(ViewIds.enter_password_one_more_call),
                       at.contains(1))

            // True when there are no allowed methods, or from the third expiry on. With a null
            // list the button turns on at the first expiry; otherwise it turns on when
            // timerAttempts reaches 3.
            if (!(timerAttempts <= 2 && allowedMethods != null)) {
                view?.findViewById<MaterialButton>(ViewIds.enter_password_have_not_got_password)?.run {
                    ViewUtils.setButtonState(this, true)
                }

                // Each expiry sets a new listener in place of the old one. FirmId falls back to 0
                // when the stored value is not numeric.
                view?.findViewById<MaterialButton>(ViewIds.enter_password_have_not_got_password)?.setOnClickListener {
                    activity?.supportFragmentManager?.beginTransaction()
                        ?.replace(R.id.enter_activity_container,
                                MessageDialogs.MessageParams.newInstance(getString(R.string.password_not_get),
                                   getString(R.string.password_not_got_message, manager.getValue("FirmId").toIntOrNull() ?: 0,
                                                                    manager.getValue("Service"),
                                                                    manager.getValue("client_phone")), 0, -3
                                ))?.commit()
                }
            }
        }
    }

    // Presenter for events
    lateinit var presenter: PasswordGetPresenter
    /**
     * Filled from the "am" argument in onViewCreated, and stays null if that key is absent.
     */
    var allowedMethods: List<Int>? = null
    /**
     * Nothing in this class resets it, so expiries add up across every mode change while the
     * fragment lives.
     */
    var timerAttempts = 0
    lateinit var manager: PrefManager

    /**
     * manager and presenter are lateinit, so any listener or callback that runs before this would
     * throw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_password_get, container, false)

        val component = TelsaNixApplication.get().getBaseComponent()
        manager = component.provideStore()
        presenter = PasswordGetPresenter().also { it.attachView(this) }

        return view
    }

    /**
     * The presenter is created in onCreateView, so onDestroyView depends on that having run.
     */
    override fun onDestroyView() {
        // A request still running when the screen is left no longer reaches its view.
        presenter.disposables.dispose()
        super.onDestroyView()
    }


    fun startTimer() {
        // Counts down 30000 ms in 1000 ms steps. It is called for the SMS and call modes and from
        // clearSelection.
        countDownListener.start(30000, 1000L)
    }


    /**
     * Undoes showLoading by hiding the overlay and showing the form again.
     */
    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(ViewIds.password_get_progress).visibility = View.GONE
        requireView().findViewById<ImageView>(ViewIds.password_get_dark_background).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.password_get_linear_layout_parent).visibility = View.VISIBLE
    }

    /**
     * Both retry buttons start disabled, and only the timer's onFinish turns them back on.
     */
    override fun setSelectedIndex(index: Int) {
        ViewUtils.setButtonState(view?.findViewById<MaterialButton>(ViewIds.enter_password_one_more_sms),
                    false)
        ViewUtils.setButtonState(view?.findViewById<MaterialButton>(ViewIds.enter_password_one_more_call),
                    false)

        // 0 is SMS mode and 1 is call mode, and each sets its labels, prompt and timer. 2 is plain
        // password entry. Any other value only disables the buttons.
        when(index) {
            0 -> {
                requireView().findViewById<MaterialButton>(ViewIds.enter_password_one_more_sms).
                text = getString(R.string.register_one_more_sms)
                requireView().findViewById<MaterialButton>(ViewIds.enter_password_one_more_call).
                text = getString(R.string.register_hear_pass)

                requireView().findViewById<TextView>(ViewIds.password_state).text =
                    getString(R.string.register_enter_password_from_sms, manager.getValue("client_phone"))
                startTimer()
            }

            1 -> {
                requireView().findViewById<MaterialButton>(
                    ViewIds.enter_password_one_more_sms
                ).text = getString(R.string.register_try_to_send_sms)

                requireView().findViewById<MaterialButton>(
                    ViewIds.enter_password_one_more_call
                ).text = getString(R.string.register_one_more_call)

                requireView().findViewById<TextView>(ViewIds.password_state).text =
                    getString(R.string.register_wait_for_call_password_screen, manager.getValue("client_phone"))
                startTimer()
            }

            // Starts no timer and hides its display, so the retry buttons stay off unless an
            // earlier countdown still finishes.
            2 -> {
                requireView().findViewById<TextView>(ViewIds.password_state).text =
                    getString(R.string.register_enter_your_pass)
                requireView().findViewById<LinearLayout>(ViewIds.timer_layout).visibility =
                                                    View.GONE
            }
        }
    }

    override fun clearSelection() {
        // Restarts the countdown but leaves the labels and prompt as they are.
        startTimer()
    }

    override fun refresh() {
        // Stops the countdown so onFinish can no longer change this view after the screen is
        // replaced.
        countDownListener.cancel()
        activity?.also {
            ViewUtils.hideKeyboard(it, view)
            // Waits 75 ms after hiding the keyboard, then commits allowing state loss, because the
            // posted block may run after the activity has saved its state.
            Handler().postDelayed({
                val fm = it.supportFragmentManager
                fm.beginTransaction().apply {
                    setCustomAnimations(R.anim.animate_slide_left_enter, R.anim.animate_slide_left_exit)
                    replace(R.id.enter_activity_container, StartAppFragment.newInstance())
                    commitAllowingStateLoss()
                }
            }, 75)
        }
    }

    override fun onBack() {
        // This reuses the most recent `EnterPhoneFragment` still held by the manager and creates one only
        // if none is found.
        val fragmentTransaction = activity?.supportFragmentManager?.fragments?.lastOrNull { it is EnterPhoneFragment }?.let {
            activity?.supportFragmentManager?.beginTransaction()?.apply {
                setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                replace(R.id.enter_activity_container, it)
            }
        } ?: activity?.supportFragmentManager?.beginTransaction()?.apply {
            setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            replace(R.id.enter_activity_container, EnterPhoneFragment.newInstance(false))
        }
        // Commits whichever transaction was built. It is null only when there is no activity.
        fragmentTransaction?.commitAllowingStateLoss()
    }

    override fun showMessage(error: Int) {
        // Starts as an indefinite "no connection" snackbar. The codes below add a retry action,
        // and codes not listed show it without one.
        var snackbar = Snackbar.make(requireView().findViewById<FrameLayout>(ViewIds.password_get_frame_layout_parent),
                                  R.string.error_could_not_connect_internet,
                                  Snackbar.LENGTH_INDEFINITE)
        when (error) {
            0 -> snackbar.setAction(R.string.repeat,
                                                               View.OnClickListener {
                presenter.sendSmsRequest()
            })

            1 -> snackbar.setAction(R.string.repeat,
                                                                View.OnClickListener {
                presenter.sendCallRequest()
            })

            PasswordGetView.CONNECTION_ERROR_AUTH -> {
                snackbar.setAction(R.string.repeat,
                                                                View.OnClickListener {
                    // The retry sends whatever the PIN field holds at the moment it is tapped.
                    presenter.sendAuthRequest(view?.findViewById<PinView>(ViewIds.enter_password_pin_view)?.text.toString())
                })
            }

            PasswordGetView.ERROR_BAD_PASSWORD -> {
                // Replaces the connection snackbar with a timed authentication error that has no
                // action.
                snackbar = Snackbar.make(requireView().findViewById<FrameLayout>(ViewIds.password_get_frame_layout_parent),
                          R.string.error_authentication_error,
                          Snackbar.LENGTH_LONG)
                view?.findViewById<PinView>(ViewIds.enter_password_pin_view)?.let {
                    // Clearing the field lets the next four typed characters trigger a new auth
                    // request.
                    it.text?.clear()
                }
            }
        }

        // Each code path ends here, so styling and show apply to whichever snackbar was chosen.
        ViewUtils.styleSnackbar(activity, snackbar)
        snackbar.show()
    }

    /**
     * Dims the screen and hides the form while a request runs. hideLoading reverses this.
     */
    override fun showLoading() {
        requireView().findViewById<ProgressBar>(ViewIds.password_get_progress).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(ViewIds.password_get_dark_background).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ViewIds.password_get_linear_layout_parent).visibility =
                                                                View.INVISIBLE
    }

    override fun showProgress(error: Int) {
        activity?.supportFragmentManager?.also {
            // Shows a PassDialog with the given code under the tag "showPass".
            PassDialog.newInstance(error).show(it, "showPass")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments the method returns here, so no button listeners, mode or PIN watcher
        // are set.
        val args = arguments ?: return
        allowedMethods = args.getIntegerArrayList("am")
        requireView().findViewById<MaterialButton?>(ViewIds.enter_password_one_more_sms)?.
            setOnClickListener { presenter.sendSmsRequest() }

        requireView().findViewById<MaterialButton?>(ViewIds.enter_password_one_more_call)?.
                    setOnClickListener { presenter.sendCallRequest() }



        // A missing "state" reads as 0, which selects SMS mode and starts the timer.
        setSelectedIndex(args.getInt("state"))


        requireView().findViewById<PinView?>(ViewIds.enter_password_pin_view)?.requestFocus()
        // The keyboard is asked for 200 ms later. view here is the method parameter, so its
        // focused child is the PIN field that asked for focus just above.
        Handler().postDelayed({
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as?
            InputMethodManager?)?.showSoftInput(view.findFocus(), InputMethodManager.SHOW_IMPLICIT)
        }, 200)



        requireView().findViewById<PinView?>(ViewIds.enter_password_pin_view)?.
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Sends on every change that leaves exactly four characters. Deleting one and
                // typing it again sends a new request.
                if (s != null && s.length == 4) {
                    presenter.sendAuthRequest(s.toString())
                }
            }
        })
    }

    companion object {
        /**
         * The list is copied into an ArrayList because the Bundle stores only that type. state
         * takes 0, 1 or 2 as handled in setSelectedIndex.
         */
        fun newInstance(allowedMethods: List<Int>, state: Int) = PasswordGetFragment().also {
            it.arguments = Bundle().also { bundle ->
                bundle.putIntegerArrayList("am", ArrayList(allowedMethods))
                bundle.putInt("state", state)
            }
        }
    }
}
