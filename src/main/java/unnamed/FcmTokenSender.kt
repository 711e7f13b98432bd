package unnamed

import com.google.firebase.iid.FirebaseInstanceId
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class FcmTokenSender : FcmTokenSource {

    private val disposables = ch1()
    lateinit var resManager: ResourceManager
    lateinit var prefManager: PrefManager
    lateinit var client: ApiService2

    init {
        TelsaNixApplication.instance.baseComponent.run {
            resManager = provideConfig()
            prefManager = provideStore()
            client = provideClient()
        }

        // An empty stored token makes registerToken fetch the current one from FirebaseInstanceId.
        registerToken(prefManager.getString("fbtkn"))
    }

    override fun registerToken(token: String) {
        if (token.isEmpty()) {
            FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener { instanceId ->
                        val newToken = instanceId.token
                        sendTokenToServer(newToken, resManager.getInt(R.integer.firebase_project_id))
                    }
        } else sendTokenToServer(token, resManager.getInt(R.integer.firebase_project_id))
    }

    private fun sendTokenToServer(registeredToken: String, projectId: Int) {
        val lastSentToken = prefManager.getString("lastsentfbtkn")

        // Skips tokens already sent. lastsentfbtkn is written only in the success callback, so a
        // failed send is attempted again on the next call.
        if (lastSentToken == registeredToken) {
            return
        }

        val disposable = client.setDeviceToken(
                prefManager.getString("token"),
                registeredToken,
                projectId
        )
                .b(gj1.a())
                .a(ah1.a())
                .a(gh1 {
                    prefManager.put("lastsentfbtkn", registeredToken, true)
                }, ErrorLogger)

        disposables.c(disposable)
    }

    /**
     * Failures are only printed; the token is not marked as sent.
     */
    private object ErrorLogger : gh1<Throwable> {
        override fun a(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
