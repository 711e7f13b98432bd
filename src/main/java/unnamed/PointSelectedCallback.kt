/*
 * Callback that copies a UserData's name and email into the screen's view state.
 */
package unnamed

class PointSelectedCallback internal constructor(private val view: RoutePointsScreen) : (UserData) -> Unit {

    override fun invoke(it: UserData) {
        view.viewState.setName(it.name)
        view.viewState.setEmail(it.email)
    }
}
