/*
 * Shows a multi-step partner registration form driven by PartnerRegistrationViewModel. The view
 * model is fetched and told to show the company step before the layout is inflated. Each step
 * emitted through stepEvents clears the input and resets the button text, title and input type.
 * The next button sends the typed text to submitInput, and the back button hands off to the
 * activity's back handling.
 */
package unnamed

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import telsanix.portland.R

class TelsaNixPartnerRegisterFragment : Fragment() {

    companion object {
        fun newInstance() = TelsaNixPartnerRegisterFragment()
    }

    private lateinit var viewModel: PartnerRegistrationViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to this fragment and outlives view recreation, but
        // showCompanyStep still runs each time the view is created.
        viewModel = ViewModelProviders.of(this).get(PartnerRegistrationViewModel::class.java)
        viewModel.showCompanyStep()
        return inflater.inflate(R.layout.fragment_telsanix_partner_register_form, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One watcher instance lives for this view, so the watcher added on a numeric step is the
        // same object removed on a later non-numeric step.
        val phoneNumberWatcher = PhoneNumberFormattingWatcher("ru")
        super.onViewCreated(view, savedInstanceState)
        // An empty click listener makes the root clickable, so taps are consumed instead of
        // reaching views beneath this fragment.
        view.setOnClickListener(NoOpClickListener.NO_OP)
        requireView().findViewById<ImageView>(ViewIds.telsanix_partner_register_back)
            .setOnClickListener(ButtonClickListener(0, this))
        requireView().findViewById<MaterialButton>(ViewIds.telsanix_partner_register_next)
            .setOnClickListener(ButtonClickListener(1, this))
        viewModel.stepEvents.observe(
            viewLifecycleOwner,
            Observer<TelsaNixPartnerRegisterModel?> { n: TelsaNixPartnerRegisterModel? ->
                requireView().findViewById<AppCompatEditText>(ViewIds.telsanix_partner_register_input)
                    .text?.clear()
                // n is assumed non-null; a null emission throws here, after the input has already
                // been cleared.
                requireView().findViewById<MaterialButton>(ViewIds.telsanix_partner_register_next
                ).text = n!!.buttonText
                requireView().findViewById<TextView>(ViewIds.telsanix_partner_register_step_title)
                    .text = n.stepTitle
                requireView().findViewById<AppCompatEditText>(ViewIds.telsanix_partner_register_input)
                    .inputType = n.inputSettings.inputType
                // The number-formatting watcher is attached only for numeric input.
                if (n.inputSettings.inputType == InputType.TYPE_CLASS_NUMBER) {
                    requireView().findViewById<AppCompatEditText>(ViewIds.telsanix_partner_register_input)
                        .addTextChangedListener(phoneNumberWatcher)
                } else {
                    requireView().findViewById<AppCompatEditText>(ViewIds.telsanix_partner_register_input)
                        .removeTextChangedListener(phoneNumberWatcher)
                }
            })
    }

    /**
     * Stateless and shared through one instance; its only effect is making the view it is set on
     * clickable.
     */
    private class NoOpClickListener : View.OnClickListener {

        companion object {
            val NO_OP = NoOpClickListener()
        }

        override fun onClick(v: View?) {}
    }

    // buttonId 0 navigates back, 1 submits the current input.
    private class ButtonClickListener(
        private val buttonId: Int,
        private val owner: TelsaNixPartnerRegisterFragment
    ) :
        View.OnClickListener {
        /**
         * Any buttonId other than 0 or 1 throws, and only those two are created in onViewCreated.
         */
        override fun onClick(v: View?) {
            when (buttonId) {
                0 -> {
                    // activity is null once the fragment is detached, and then the tap does
                    // nothing.
                    owner.activity?.onBackPressed()
                    return
                }
                1 -> {
                    owner.requireView()
                        .findViewById<AppCompatEditText>(ViewIds.telsanix_partner_register_input)
                        .run { owner.viewModel.submitInput(text.toString()) }
                    return
                }
                else -> throw NullPointerException()
            }
        }

    }
}
