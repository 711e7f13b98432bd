/*
 * Holds the company name, phone, email and city entered in the partner registration form.
 */
package unnamed

data class TelsaNixPartnerRegisterFormData(
	var companyName: String = "",
	var phone: String = "",
	var email: String = "",
	var city: String = "")
