package unnamed

/**
 * The profile and its edit screen (ProfileFragment, ArgumentFragment), as ProfileViewModel drives
 * them; each screen takes the calls it shows.
 */
interface ProfileView : BaseView {
    fun showName(name: String?) {}
    fun showEmail(email: String?) {}
    fun hideLoading() {}
    fun hideLoading2() {}
}
