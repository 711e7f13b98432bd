/*
 * Registers a Firebase messaging token with the server, sending each distinct token at most once.
 * Construction pulls dependencies from the base component and immediately registers the stored
 * token. An empty stored token instead fetches the current instance-id token asynchronously.
 * sendTokenToServer skips a token equal to the last one recorded, and records a token only after
 * the server call succeeds.
 */
package unnamed

import com.google.firebase.iid.FirebaseInstanceId
import telsanix.all.TelsaNixApplication
import telsanix.portland.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class FcmTokenSender : FcmTokenSource {

    private val disposables = CompositeDisposable()
    lateinit var resManager: ResourceManager
    lateinit var prefManager: PrefManager
    lateinit var client: ApiService2

    init {
        TelsaNixApplication.get().getBaseComponent().run {
            resManager = provideConfig()
            prefManager = provideStore()
            client = provideClient()
        }

        // Runs during construction, so creating an instance can start a network request.
        registerToken(prefManager.getString("fbtkn"))
    }

    override fun registerToken(token: String) {
        // An empty stored token means none is saved yet, so it is requested from
        // FirebaseInstanceId and sent from the success listener.
        if (token.isEmpty()) {
            FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener { instanceId ->
                        val newToken = instanceId.token
                        sendTokenToServer(newToken, resManager.getInteger(R.integer.firebase_project_id))
                    }
        } else sendTokenToServer(token, resManager.getInteger(R.integer.firebase_project_id))
    }

    private fun sendTokenToServer(registeredToken: String, projectId: Int) {
        val lastSentToken = prefManager.getString("lastsentfbtkn")

        // Skipping a repeat avoids redundant server calls when the same token is registered again.
        if (lastSentToken == registeredToken) {
            return
        }

        val disposable = client.setDeviceToken(
                prefManager.getString("token"),
                registeredToken,
                projectId
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Recorded only on success, so a failed send is retried the next time the same
                    // token is registered.
                    prefManager.putValue("lastsentfbtkn", registeredToken, true)
                }, ErrorLogger)

        disposables.add(disposable)
    }

    /**
     * Errors are only printed, so lastsentfbtkn is left unchanged.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
