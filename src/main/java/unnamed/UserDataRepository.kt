package unnamed

/**
 * The signed-in client's profile (account/get/user_data), kept once loaded.
 */
class UserDataRepository(val client: ApiService2, val prefManager: PrefManager) {
    var userData: UserData? = null

    fun setUserProfileInfo(userData: UserData?, onSaved: () -> Unit) {
        this.userData = userData
        onSaved()
    }
}
