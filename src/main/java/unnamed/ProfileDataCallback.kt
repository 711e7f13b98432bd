package unnamed

/**
 * Shows the loaded profile's name and e-mail.
 */
class ProfileDataCallback(private val presenter: ProfileViewModel) : (UserData) -> Unit {
    override fun invoke(userData: UserData) {
        presenter.viewState.showName(userData.name)
        presenter.viewState.showEmail(userData.email)
    }
}
