/*
 * Full-screen bottom sheet where the user types or picks the phone number of another person the
 * order is for. The activity-scoped CurrentOrderViewModel fills the field through its live data
 * and receives the number when accept is tapped, after which the sheet closes. Picking from
 * contacts first checks READ_CONTACTS and asks for it with request code 8 if needed. It then
 * starts the system contact picker from the activity with request code 12.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class ContactPickerFragment : BaseBottomSheetFragment(){

    override fun onStart() {
        super.onStart()
        // This is set in onStart because the dialog window exists by then. It stretches the sheet
        // to fill the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    // The picked contact is delivered to the activity's onActivityResult with request code 12
    fun openContactsPicker() {
        val pick = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        activity?.apply {
            startActivityForResult(pick, 12)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_order_for_another_person, container, false)
        activity?.let {
            // Scoped to the activity, so the order state is shared with other fragments of that
            // activity. The fragment must be attached at this point, because onViewCreated reads
            // this field.
            currentOrderViewModel = ViewModelProviders.of(it)[CurrentOrderViewModel::class.java]
        }

        manager = TelsaNixApplication.get().getBaseComponent().provideStore()
        // Resize mode shrinks the window when the keyboard opens, so the phone field and the
        // accept button stay in view.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, for it to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.window?.attributes?.windowAnimations = R.style.RateDriverAnim
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Two watchers run on the same field: this one, built with region "ru", and the one below,
        // which handles the button and the empty case.
        view.findViewById<EditText>(R.id.fragment_order_for_another_person_enter_phone).addTextChangedListener(
                PhoneNumberWatcher("ru")
        )

        view.findViewById<EditText>(R.id.fragment_order_for_another_person_enter_phone).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Any change shows the accept button. Clearing the field puts back "+" with the cursor
            // after it. The setText call fires this watcher again, but the text is then non-empty,
            // so the reset does not repeat.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null) {
                    val choiceBtn = view.findViewById<MaterialButton>(R.id.order_for_friend_accept)
                    choiceBtn.visibility = View.VISIBLE
                    if (s.isEmpty())
                        view.findViewById<EditText>(R.id.fragment_order_for_another_person_enter_phone).apply {
                            setText("+")
                            setSelection(1)
                        }

                }

            }
        })

        view.findViewById<ImageView>(R.id.fragment_order_for_another_person_exit).setOnClickListener {
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.fragment_order_for_another_person_choose_from_contacts).setOnClickListener {
            // Goes through the permission check; the picker opens at once only if READ_CONTACTS is
            // already granted.
            requestContactsPermissionAndPick(this)
        }

        view.findViewById<MaterialButton>(R.id.order_for_friend_accept).setOnClickListener {
            val enterPhone = view.findViewById<EditText>(R.id.fragment_order_for_another_person_enter_phone).text.toString()
            currentOrderViewModel.setOrderForAnotherPerson(enterPhone)
            dismiss()
        }

        currentOrderViewModel.getCurrentOrderLiveData().observe(this, Observer<CurrentOrderData> {
            // A stored phone for the other person is formatted for display. Otherwise the field is
            // prefilled with the value saved under "kod_strani". The cursor is then moved to the
            // end, so typing appends.
            val phone = when(it.anotherPersonPhone.isNotEmpty()){
                true -> PhoneNumberUtils.formatNumber(it.anotherPersonPhone)
                false -> manager.getString("kod_strani")
            }

            view.findViewById<EditText>(R.id.fragment_order_for_another_person_enter_phone).apply {
                setText(phone)
                setSelection(text.toString().length)
            }

        })



    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only one permission is requested, so only the first result is checked. On denial or an
        // empty result, nothing happens.
        if (requestCode == 8 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            val pick = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            activity?.apply {
                startActivityForResult(pick, 12)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = ContactPickerFragment()

        /**
         * Returns silently if the fragment is detached. When the permission is missing, the flow
         * continues in onRequestPermissionsResult under request code 8.
         */
        private fun requestContactsPermissionAndPick(fragment: ContactPickerFragment){
            val context = fragment.context ?: return
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 8)
            } else {
                fragment.openContactsPicker()
            }
        }
    }

    /**
     * Set in onCreateView from the base component and read by the live data observer.
     */
    lateinit var manager: PrefManager

    private lateinit var currentOrderViewModel: CurrentOrderViewModel
}
