/*
 * Bottom sheet where a driver is added by numeric call sign, either to the black list or to the
 * favorites, chosen by the "meth" argument that newInstance sets (0 for black list, 1 for
 * favorites). onViewCreated sets the title and the button from that argument. The button parses
 * the field with def and sends the request through the attached RatingPresenter, straight through
 * its client for mode 0 or through sendRating for mode 1. release dismisses the sheet and reloads
 * the matching page of any open DriverManagerFragment. The soft-input mode is switched to resize
 * in onCreateView and back in onDismiss.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.button.MaterialButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import telsanix.portland.R

class AddDriverByIdFragment : BaseBottomSheetFragment(), ProgressSink {

    private lateinit var rootView: View

    /**
     * Attached to this fragment as soon as the fragment object is constructed, before any
     * lifecycle callback runs.
     */
    val presenter = RatingPresenter().also { it.attachView(this) }
    /**
     * Handle of the keyboard listener registered in onViewCreated; it stays null when there was no
     * activity, and it is released in onDestroyView.
     */
    private var activityJob: KeyboardListenerHandle? = null

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            // Stretches the dialog window to the full screen on every start.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Resize mode lets the layout shrink above the keyboard; onDismiss resets it to nothing,
        // so the host activity keeps this mode only while the sheet is shown.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.add_driver_by_id_layout, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        super.onDismiss(dialog)
    }

    override fun release() {
        dismiss()
        // Reloads only the list this sheet changed: mode 0 reloads a DriverManagerFragment whose
        // own page argument is 1, mode 1 one whose page is 0; any other mode only dismisses.
        activity?.supportFragmentManager?.fragments?.forEach { fragment ->
            if (fragment is DriverManagerFragment) {
                when (arguments?.getInt("meth")) {
                    0 -> {
                        if (fragment.arguments?.getInt("page") == 1) {
                            fragment.loadPage(1)
                        }
                    }
                    1 -> {
                        if (fragment.arguments?.getInt("page") == 0) {
                            fragment.loadPage(0)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Unregisters the keyboard listener so it does not outlive the view; the handle is null
        // when onViewCreated had no activity.
        activityJob?.release()
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        when (arguments?.getInt("meth")) {
            0 -> rootView.findViewById<TextView>(ViewIds.add_driver_by_id_title)
                .text = getString(R.string.adding_driver_to_black_list)
            1 -> rootView.findViewById<TextView>(ViewIds.add_driver_by_id_title)
                .text = getString(R.string.adding_driver_to_favorite_list)
        }

        // Numeric keyboard only, matching def, which expects an integer.
        view.findViewById<AppCompatEditText>(ViewIds.enter_promocode_of_friend_edit_text).inputType =
            (InputType.TYPE_CLASS_NUMBER)
        val findViewById = view.findViewById<TextView>(ViewIds.driver_manager_title)
        findViewById.text = "Введите позывной водителя"

        val activity = activity
        if(activity != null) {
            activityJob = ViewUtils.registerKeyboardListener(activity, AddDriverKeyboardListener(this))
        }

        view.findViewById<MaterialButton>(ViewIds.activate_button).apply {
            text = "Добавить"
            setOnClickListener {
                // The mode is read from the arguments at click time, so it follows the value
                // newInstance stored.
                when (arguments?.getInt("meth")) {
                    0 -> {
                        val text = view.findViewById<AppCompatEditText>(ViewIds.enter_promocode_of_friend_edit_text).text.toString()
                        presenter.apply {
                            // The subscription joins the presenter's disposables; the request runs
                            // on the io scheduler, and its result or error is handled on the main
                            // thread.
                            disposables.add(
                                client.addToBlackList(manager.getString("token"), def(text))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(AddToBlackListSuccessConsumer(this), PrintStackTraceConsumer2)
                            )
                        }
                        view.findViewById<TextView>(ViewIds.add_driver_by_id_title).text =
                            getString(R.string.adding_driver_to_black_list)
                    }
                    1 -> {
                        val text = view.findViewById<AppCompatEditText>(ViewIds.enter_promocode_of_friend_edit_text).text.toString()
                        presenter.sendRating(def(text))
                        view.findViewById<TextView>(ViewIds.add_driver_by_id_title).text =
                            getString(R.string.adding_driver_to_favorite_list)
                    }
                }
            }
        }
    }

    /**
     * Parses the call sign, so "42" gives 42; text that is not a whole Int, such as "" or "12a",
     * or one out of Int range such as "3000000000", yields 0.
     */
    private fun def(text: String): Int {
        return try {
            text.toInt()
        } catch (e: NumberFormatException) {
            0
        }
    }

    companion object {

        /**
         * Stores the mode under "meth"; fragment arguments are kept across recreation, so the mode
         * survives it.
         */
        fun newInstance(methodNumber: Int): AddDriverByIdFragment {
            val driverByIdFragment = AddDriverByIdFragment()
            val bundle = Bundle()
            bundle.putInt("meth", methodNumber)
            driverByIdFragment.arguments = bundle
            return driverByIdFragment
        }
    }
}
