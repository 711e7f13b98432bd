/*
 * Result of app startup loading. Every field has a default, so an instance built with no arguments
 * means a failed load that carries no data.
 */
package unnamed

import androidx.annotation.ColorInt

data class TelsaNixAppInitializrData(
    val success: Boolean = false,
    val error: InitializrError = InitializrError(),
    val currentOrders: List<Order> = listOf(),
    val carClasses: List<CarClassesModel> = listOf(), val userData: UserData = UserData(),
    val paymentAvailableData: RouteInfo = RouteInfo(),
    val bonuses: ServerState? = ServerState()
) {
    data class InitializrError(
        val reloadApp: Boolean = false,
        val message: String = "",
        val addActionConfig: AddActionConfig? = null
    )

    /**
     * Colour, label and callback for an optional extra button shown with the error.
     */
    data class AddActionConfig(
        @ColorInt val buttonColor: Int,
        val buttonText: String,
        val buttonAction: () -> Unit
    )
}
