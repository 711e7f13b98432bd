package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The firm's settings that services/init_service returns; each one is kept under its own key in PrefManager.
 */
data class FirmSettings(
    @Expose @SerializedName("text_pered_add_card")
    var textPeredAddCard: String? = null,
    @Expose @SerializedName("text_warning_select_card")
    var textWarningSelectCard: String? = null,
    @Expose @SerializedName("allow_coord_order")
    var allowCoordOrder: String? = null,
    @Expose @SerializedName("api_key_google")
    var apiKeyGoogle: String? = null,
    @Expose @SerializedName("centr_karti")
    var centrKarti: String? = null,
    @Expose @SerializedName("currency_unicode")
    var currencyUnicode: String? = null,
    @Expose @SerializedName("current_pager_item")
    var currentPagerItem: String? = null,
    @Expose @SerializedName("email_dlya_otzivov_voditelei")
    var emailDlyaOtzivovVoditelei: String? = null,
    @Expose @SerializedName("hide_sms")
    var hideSms: String? = null,
    @Expose @SerializedName("granica_snijenia_stoimosti_v_cliente")
    var granicaSnijeniaStoimostiVKliente: String? = null,
    @Expose @SerializedName("kod_strani")
    var kodStrani: String? = null,
    @Expose @SerializedName("language")
    var language: String? = null,
    @Expose @SerializedName("max_count_orders")
    var maxCountOrders: String? = null,
    @Expose @SerializedName("nakrutka_increment")
    var nakrutkaIncrement: String? = null,
    @Expose @SerializedName("order_cancel_reason")
    var orderCancelReason: String? = null,
    @Expose @SerializedName("payment_system_in_client_app")
    var paymentSystemInClientApp: String? = null,
    @Expose @SerializedName("payment_url_client")
    var paymentUrlClient: String? = null,
    @Expose @SerializedName("prevent_listen_password")
    var preventListenPassword: String? = null,
    @Expose @SerializedName("requery_entry_entrance")
    var requeryEntryEntrance: String? = null,
    @Expose @SerializedName("without_second_point")
    var withoutSecondPoint: String? = null,
    @Expose @SerializedName("disp_phone")
    var dispPhone: String? = null,
    @Expose @SerializedName("osm_tile_server")
    var osmTileServer: String? = null,
    @Expose @SerializedName("bad_rating_reason")
    var badRatingReason: String? = null,
    @Expose @SerializedName("count_iskl_bort_mobile")
    var countIsklBortMobile: String? = null,
    @Expose @SerializedName("time_before_predv")
    var timeBeforePredv: String? = null,
    @Expose @SerializedName("min_time_preorder_create_minute")
    var minTimePreorderCreateMinute: String? = null,
    @Expose @SerializedName("typeOfService")
    var typeOfService: String? = null
)
{
    /** Seconds a driver waits at the pickup for free (the order page's change-price button and wait timer). */
    @Expose @SerializedName("besplatnoe_ogidanie")
    var besplatnoeOgidanie: String? = null
}
