package unnamed

import io.reactivex.functions.Consumer

/**
 * Keeps the loaded profile in the repository, then hands it on.
 */
class UserDataConsumer(private val repository: UserDataRepository, private val onLoaded: (UserData) -> Unit) :
    Consumer<ApiResponse<UserData>> {
    override fun accept(response: ApiResponse<UserData>) {
        val userData = response.data ?: return
        repository.setUserProfileInfo(userData) { onLoaded(userData) }
    }
}
