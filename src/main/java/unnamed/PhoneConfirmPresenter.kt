/*
 * Drives phone confirmation: requests a one-time code by call or SMS, and loads firm settings
 * using ids read from the preference store. Each code request is signed with buildAuthHash. Every
 * request runs on the io scheduler, delivers on the main thread and is added to disposables.
 * Results reach the view with index 0 for SMS, 1 for a call and 10 for a failed settings load.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import telsanix.all.TelsaNixApplication

class PhoneConfirmPresenter : BasePresenter<ChooseServiceView2>() {
    /**
     * Holds every subscription started by the three request methods.
     */
    val disposables = CompositeDisposable()
    lateinit var prefManager: PrefManager
    lateinit var client: ApiService2
    /**
     * Null until a loadFirmSettings response arrives; after that it holds that response's data.
     */
    var firmSettings: FirmSettings? = null

    /**
     * Takes the preference store and API client from the application's base component during
     * construction, before any request method can run.
     */
    init {
        val appComponent = TelsaNixApplication.get().getBaseComponent()
        prefManager = appComponent.provideStore()
        client = appComponent.provideClient()
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex digits. toString(16) drops leading zero nibbles,
     * so a digest starting 0x0a gives 31 characters, and the loop pads the result back to 32.
     */
    fun md5Hex(message: String): String {
        var digest = ByteArray(0)
        try {
            val md = MessageDigest.getInstance("MD5")
            md.reset()
            val buffer = message.toByteArray()
            md.update(buffer)
            digest = md.digest()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        // Signum 1 stops a digest whose top bit is set from being read as negative.
        val bigInt = BigInteger(1, digest)
        var hexText = bigInt.toString(16)
        while (hexText.length < 32) {
            hexText = "0$hexText"
        }
        return hexText
    }

    fun isValidPhone(phone: String): Boolean {
        val length = phone.length
        // Checks length only, 12 to 16 characters inclusive: "+12345678901" (12) passes and
        // "+1234567890" (11) fails.
        return length in 12..16
    }

    /**
     * Returns option codes in a fixed order: 0 when hide_sms is true, 1 when
     * prevent_listen_password is true, and always 2; a missing preference throws at the !! check.
     */
    fun getSecurityOptions(): List<Int> {
        val items = ArrayList<Int>()

        val sms = prefManager["hide_sms"]
        if (ViewUtils.isTrue(sms!!)) {
            items.add(0)
        }

        val call = prefManager["prevent_listen_password"]
        if (ViewUtils.isTrue(call!!)) {
            items.add(1)
        }

        items.add(2)
        return items
    }

    /**
     * Strips non-digits from the stored phone and prefixes "+", so "8 (900) 12-34" becomes
     * "+89001234". The result is md5 of md5(phone) + md5(firmId) + firmId + md5(phone) + phone.
     */
    fun buildAuthHash(): String {
        val firmId = prefManager["FirmId"]
        val clientPhoneRaw = "+" + prefManager["client_phone"]!!.replace("[\\D]".toRegex(), "")
        val p1 = md5Hex(clientPhoneRaw)
        val p2 = md5Hex(firmId!!)
        val hashString = p1 + p2 + firmId + p1 + clientPhoneRaw
        return md5Hex(hashString)
    }

    /**
     * A "call_exceed" reply hides loading and shows error 1. Any other reply calls
     * showServiceCount(1) without hiding loading. A failure hides loading and calls
     * showProgress(1).
     */
    fun requestCallCode() {
        view.showLoading()

        val clientPhone = "+" + prefManager["client_phone"]!!.replace("[\\D]".toRegex(), "")
        val firmId = prefManager["FirmId"]

        disposables.add(client.getPasswordByCall(clientPhone, firmId!!, buildAuthHash())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { apiResponse ->
                    if (apiResponse.data == "call_exceed") {
                        view.hideLoading()
                        view.showError(1)
                    } else {
                        view.showServiceCount(1)
                    }
                }, Consumer { throwable ->
                    view.hideLoading()
                    throwable.printStackTrace()
                    view.showProgress(1)
                }))
    }

    /**
     * Same flow as requestCallCode, with index 0 and "send_sms_exceed" as the limit reply.
     */
    fun requestSmsCode() {
        view.showLoading()

        val clientPhone = "+" + prefManager["client_phone"]!!.replace("[\\D]".toRegex(), "")
        val firmId = prefManager["FirmId"]

        disposables.add(client.getPasswordBySms(clientPhone, firmId!!, buildAuthHash())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { apiResponse ->
                    if (apiResponse.data == "send_sms_exceed") {
                        view.hideLoading()
                        view.showError(0)
                    } else {
                        view.showServiceCount(0)
                    }
                }, Consumer { throwable ->
                    view.hideLoading()
                    throwable.printStackTrace()
                    view.showProgress(0)
                }))
    }

    /**
     * Needs FirmId and ServiceId stored. On success it sets firmSettings, saves the response
     * through storeFirmSettings, then shows kodStrani, or an empty string if it is null.
     */
    fun loadFirmSettings() {
        view.showLoading()

        val firmId = prefManager["FirmId"]
        val idService = prefManager["ServiceId"]

        disposables.add(client.initService(firmId!!, idService!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { apiResponse ->
                    view.hideLoading()
                    firmSettings = apiResponse.data as FirmSettings?
                    storeFirmSettings(prefManager, apiResponse)
                    view.showMessage((apiResponse.data as FirmSettings).kodStrani.orEmpty())
                }, Consumer { throwable ->
                    view.hideLoading()
                    view.showProgress(10)
                    throwable.printStackTrace()
                }))
    }
}
