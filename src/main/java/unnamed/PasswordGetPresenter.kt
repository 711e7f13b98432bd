/*
 * Gets a password for the stored phone number and signs in with it. sendSmsRequest and
 * sendCallRequest ask the server to deliver a password, each signed by buildSignature.
 * sendAuthRequest sends the SHA-512 of the entered password as Basic credentials and stores the
 * returned token. Every request subscribes on the io scheduler, reports to the view on the main
 * thread, and is added to disposables.
 */
package unnamed

import android.util.Base64
import retrofit2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.math.BigInteger
import java.net.ConnectException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import telsanix.all.TelsaNixApplication

class PasswordGetPresenter : BasePresenter<PasswordGetView>() {

    private var manager: PrefManager

    private var client: ApiService2

    /**
     * Each request's subscription is added here, so all of them can be disposed together.
     */
    val disposables = CompositeDisposable()

    /**
     * Both collaborators come from the application's base component, and every request method uses
     * them.
     */
    init{
        manager = TelsaNixApplication.get().getBaseComponent().provideStore()
        client = TelsaNixApplication.get().getBaseComponent().provideClient()
    }

    /**
     * Masking with 0xff turns signed bytes into 0 to 255, and the loop left-pads single digits.
     * For example, byte -1 gives "ff" and byte 10 gives "0a". The output is always twice the input
     * length: 64 SHA-512 bytes give 128 characters.
     */
    fun toHex(raw: ByteArray): String {
        val buf = StringBuilder(2 * raw.size)
        for (i in raw.indices) {
            var hex = Integer.toHexString(raw[i].toInt() and 0xff)
            while (hex.length < 2) {
                hex = "0" + hex
            }
            buf.append(hex)
        }
        return buf.toString()
    }

    fun sendAuthRequest(fourSignPass: String) {
        // The stored hash matches the one placed in the credentials below.
        manager.putString("dbgiw", sha512(fourSignPass))
        // The credentials are "+", then the phone with every non-digit removed, then ":" and the
        // hash. For example, "8 (900) 123-45-67" becomes "+89001234567". DEFAULT Base64 output
        // contains line breaks, and these are stripped before the header is built.
        val base64 = Base64.encodeToString(
            ("+" + Regex("[\\D]").replace(manager.getString("client_phone"), "") + ":" + sha512(fourSignPass)).toByteArray(charset = Charsets.UTF_8),
            Base64.DEFAULT
        )
        // The two literals differ, so app_product is always "portland".
        val app_product = if ("portland".contentEquals("allmy")) "all" else "portland"
        disposables.add(client.auth("Basic " + Regex("(\r|\n|\r\n)").replace(base64, ""), manager.getString("FirmId"), manager.getString("ServiceId"), app_product)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Any?> {
                val res: ApiResponse<String> = it as ApiResponse<String>
                val token = res.payload.orEmpty()
                manager.putString("token", token, false)
                view.refresh()
            }, Consumer<Throwable> {
                // A ConnectException or any other non-HTTP error is shown as an authentication
                // connection error. Only an HttpException, meaning the server answered, is shown
                // as a bad password.
                if (it is ConnectException) {
                    view.showMessage(PasswordGetView.CONNECTION_ERROR_AUTH)
                } else if (it is HttpException) {
                    view.showMessage(PasswordGetView.ERROR_BAD_PASSWORD)
                } else {
                    view.showMessage(PasswordGetView.CONNECTION_ERROR_AUTH)
                }
                it.printStackTrace()
            }))
    }

    /**
     * The digest is converted through an unsigned BigInteger, which drops leading zero digits, and
     * the loop pads the result back to 32 hex characters. If MD5 is unavailable, the bytes stay
     * empty, the value is 0, and the result is 32 zeros.
     */
    private fun md5(s: String): String {
        var bytes: ByteArray = ByteArray(0)
        try {
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            digest.reset()
            bytes = digest.apply{ update(s.toByteArray(charset = Charsets.UTF_8)) }.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        var m5dious: String = BigInteger(1, bytes).toString(16)
        var zeros_amount: Int = 32 - m5dious.length
        while (zeros_amount>0) {
            m5dious = "0" + m5dious
            zeros_amount--
        }
        return m5dious
    }

    private fun sha512(input: String): String {
        return try {
            val md: MessageDigest = MessageDigest.getInstance("SHA-512")
            val data: ByteArray = input.toByteArray(charset = Charsets.UTF_8)
            toHex(md.digest(data))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The signature is the MD5 of md5(phone) + md5(firm) + firm + md5(phone) + phone. The phone is
     * normalised to "+digits", the same form the request sends.
     */
    private fun buildSignature(): String {
        val fims_id: String = manager.getString("FirmId")
        val client_phone = "+" + Regex("[\\D]").replace(manager.getString("client_phone"), "")
        val sign: String = md5(md5(client_phone) + md5(fims_id) + fims_id + md5(client_phone) + client_phone)
        return sign
    }

    fun sendCallRequest(){
        view.showLoading()
        val signed_client_phone = "+" + Regex("[\\D]").replace(manager.getString("client_phone"), "")
        disposables.add(
            client.getPasswordByCall(signed_client_phone, manager.getString("FirmId"),  buildSignature())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Any?> {
                val res: ApiResponse<String> = it as ApiResponse<String>
                view.hideLoading()
                // Index 1 marks the call channel throughout this method. A "call_exceed" reply
                // shows the limit state instead of selecting the channel.
                if (res.data == "call_exceed") {
                    view.showProgress(1)
                } else {
                    view.setSelectedIndex(1)
                    view.clearSelection()
                }
            }, Consumer<Throwable> {
                it.printStackTrace()
                view.showMessage(1)
            }))
    }

    fun sendSmsRequest(){
        view.showLoading()
        val signed_client_phone = "+" + Regex("[\\D]").replace(manager.getString("client_phone"), "")
        disposables.add( client.getPasswordBySms(signed_client_phone, manager.getString("FirmId"),  buildSignature())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any?> {
            val res: ApiResponse<String> = it as ApiResponse<String>
            view.hideLoading()
            // The SMS path uses index 0 in the same way, but its limit check reads payload rather
            // than data.
            if (res.payload == "send_sms_exceed") {
                view.showProgress(0)
            } else {
                view.setSelectedIndex(0)
                view.clearSelection()
            }
        }, Consumer<Throwable> {
            view.showMessage(0)
        }))
    }

}
