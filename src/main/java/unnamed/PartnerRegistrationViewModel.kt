/*
 * Runs a four-step partner sign-up form, with step tracking the current screen. Each submitInput
 * call stores the text in the field for that step, advances the step and posts a model for the
 * next prompt on stepEvents. The model carries the "step of 4" title, the button label and the
 * input settings. showCompanyStep posts the first prompt, and resManager comes from BaseViewModel.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import telsanix.portland.R

class PartnerRegistrationViewModel : BaseViewModel() {

    val stepEvents: MutableLiveData<TelsaNixPartnerRegisterModel> = MutableLiveData()

    /**
     * One-based, from 1 to 4; the same value feeds the title template as "step of 4".
     */
    var step = 1

    val partnerForm = TelsaNixPartnerRegisterFormData()

    fun submitInput(input: String) {
        when (step) {
            1 -> {
                partnerForm.companyName = input
            }
            2 -> {
                partnerForm.phone = input
            }
            3 -> {
                partnerForm.email = input
            }
            4 -> {
                partnerForm.city = input
            }
        }
        // On the last step only the city is stored: step stays 4 and no event is posted, so
        // further submits overwrite the city.
        if (step == 4) {
            return
        }
        ++step
        // Example: submitting at step 2 stores the phone, moves step to 3 and posts the email
        // prompt with title arguments 3 and 4 and InputSettings(33).
        when (step) {
            1 -> {
                stepEvents.setValue(TelsaNixPartnerRegisterModel(
                        resManager.getFormattedString(R.string.telsanix_register_partner_step_template,
                                step, 4,
                                resManager.getString(R.string.name_of_your_company)),
                        resManager.getString(R.string.next),
                        TelsaNixPartnerRegisterModel.InputSettings()))
            }
            2 -> {
                stepEvents.setValue(TelsaNixPartnerRegisterModel(
                        resManager.getFormattedString(R.string.telsanix_register_partner_step_template,
                                step, 4,
                                resManager.getString(R.string.your_telephone)),
                        resManager.getString(R.string.next),
                        TelsaNixPartnerRegisterModel.InputSettings(2)))
            }
            3 -> {
                stepEvents.setValue(TelsaNixPartnerRegisterModel(
                        resManager.getFormattedString(R.string.telsanix_register_partner_step_template,
                                step, 4,
                                resManager.getString(R.string.your_email)),
                        resManager.getString(R.string.next),
                        TelsaNixPartnerRegisterModel.InputSettings(33)))
            }
            4 -> {
                stepEvents.setValue(TelsaNixPartnerRegisterModel(
                        resManager.getFormattedString(R.string.telsanix_register_partner_step_template,
                                step, 4,
                                resManager.getString(R.string.your_city)),
                        resManager.getString(R.string.send_request),
                        TelsaNixPartnerRegisterModel.InputSettings()))
            }
        }
    }

    /**
     * The title uses the current step value; with the initial value of 1 it reads as step 1 of 4.
     */
    fun showCompanyStep() {
        stepEvents.setValue(TelsaNixPartnerRegisterModel(
                resManager.getFormattedString(R.string.telsanix_register_partner_step_template,
                        step, 4,
                        resManager.getString(R.string.name_of_your_company)),
                resManager.getString(R.string.next),
                TelsaNixPartnerRegisterModel.InputSettings()))
    }

}
