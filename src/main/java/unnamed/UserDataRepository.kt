package unnamed

import android.os.Handler
import android.os.Looper

/**
 * The signed-in client's profile (account/get/user_data), kept once loaded. The loader (the
 * initializr, on an IO thread) is told on the main thread that the profile is kept.
 */
class UserDataRepository(val client: ApiService2, val prefManager: PrefManager) {
    var userData: UserData? = null

    fun setUserProfileInfo(userData: UserData?, onSaved: () -> Unit) {
        this.userData = userData
        Handler(Looper.getMainLooper()).post(onSaved)
    }
}
