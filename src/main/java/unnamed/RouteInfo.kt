package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The payment ways open to the client (payment/available): saved cards, payment types and
 * permissions such as "beeline.kg", "cashless" and "bonuses".
 */
data class RouteInfo(
    @Expose @SerializedName("card")
    var card: Card = Card(),
    @Expose @SerializedName("paymentTypes")
    var paymentTypes: List<String> = emptyList(),
    @Expose @SerializedName("permissions")
    var permissions: List<String> = emptyList()
) {
    data class Card(
        @Expose @SerializedName("cards")
        var cards: List<SavedCard>? = null,
        @Expose @SerializedName("items")
        var items: List<SavedCard>? = null,
        @Expose @SerializedName("isAddCardEnabled")
        var isAddCardEnabled: Boolean = false
    )
}
