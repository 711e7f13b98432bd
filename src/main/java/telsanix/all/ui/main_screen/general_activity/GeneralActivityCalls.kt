package telsanix.all.ui.main_screen.general_activity

import androidx.annotation.ColorRes
import telsanix.portland.R
import unnamed.Entrance
import unnamed.EntranceEnterFragment
import unnamed.Order
import unnamed.OrderPagerAdapter
import unnamed.RoutePoint
import unnamed.UserComponent
import unnamed.VoiceAddressFragment

/**
 * The address screen in the form GeneralActivity opens it (the pickup point, a destination).
 * showKeyboard stands where newInstance has enableNearAddr: it offers the nearest addresses (the
 * pickup's screen does); showOnlyMap offers picking the point on the map, resetAction runs when the
 * screen is left without a choice, comment is the order's entrance text and resultCallback receives
 * a newly chosen entrance.
 */
fun VoiceAddressFragment.Companion.newInstance(
    pointConsumer: (RoutePoint) -> Unit,
    showKeyboard: Boolean,
    showOnlyMap: Boolean,
    resetAction: () -> Unit,
    comment: String = "",
    resultCallback: ((Entrance) -> Unit)? = null,
    point: String,
    @ColorRes color: Int = R.color.colorBlue,
    title: String
): VoiceAddressFragment = newInstance(
    pointConsumer,
    enableNearAddr = showKeyboard,
    enablePickOnMap = showOnlyMap,
    onCancel = resetAction,
    entrance = comment,
    entranceCallback = resultCallback,
    initialTextOfInput = point,
    listAddressColor = color,
    hint = title
)

/** The entrance dialog for a point whose address or entrance may be unknown (shown as empty). */
fun EntranceEnterFragment.Companion.newInstance(
    entranceConsumer: (Entrance) -> Unit,
    firstPoint: String?,
    entrance: String?
): EntranceEnterFragment = newInstance(entranceConsumer, firstPoint ?: "", entrance ?: "")

/** The order the pager's pages are refreshed with (see OrderPagerAdapter.getItemPosition). */
var OrderPagerAdapter.currentOrder: Order
    get() = updateData
    set(value) {
        updateData = value
    }

/** Sets GeneralActivity's injected members from the signed-in session's graph. */
fun UserComponent.inject(activity: GeneralActivity) {
    activity.prefManager = appComponent.provideStore()
    activity.mainHandler = appComponent.getModule().provideMainHandler()
    activity.optionsInteractor = optionsInteractorProvider.get()
    activity.lastNearestAddressesHolder = lastNearestAddressesHolderProvider.get()
    activity.currentOrderViewModelFactory = currentOrderViewModelFactoryProvider.get()
    activity.locationDependViewModelFactory = locationViewModelFactoryProvider.get()
    activity.telsaNixInitializrViewModelFactory = telsaNixInitializrViewModelFactoryProvider.get()
    activity.createdOrdersViewModelFactory = createdOrdersViewModelFactoryProvider.get()
    activity.secondaryFeaturesViewModelFactory = secondaryFeaturesViewModelFactoryProvider.get()
    activity.chatViewModelFactory = chatViewModelFactoryProvider.get()
}
