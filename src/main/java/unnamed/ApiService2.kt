/*
 * Declares the app's Retrofit endpoints as RxJava Observables for login and password recovery,
 * profile and promocodes, orders and bonuses, firm services, news, payments, ride history,
 * favorite drivers and the black list. Every call is a POST, and those with @Field parameters are
 * form-encoded. auth sends its credential in an "Authorization" header, while the other signed-in
 * calls send a token in an "Auth" header. Most replies are wrapped in ApiResponse; the rest use
 * their own response types.
 */
package unnamed

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Основной API-интерфейс для приложения.
 */
interface ApiService2 {

    // ---------- Авторизация / аккаунт ----------

    @FormUrlEncoded
    @POST("account/auth")
    fun auth(
        @Header("Authorization") authorization: String,
        @Field("id_firm") idFirm: String,
        @Field("service") service: String,
        @Field("package_name") packageName: String
    ): Observable<ApiResponse<String>>

    /**
     * Sends no header; login, id_firm and sign all travel as form fields.
     */
    @FormUrlEncoded
    @POST("account/getpass/sms")
    fun getPasswordBySms(
        @Field("login") login: String,
        @Field("id_firm") idFirm: String,
        @Field("sign") sign: String
    ): Observable<ApiResponse<String>>

    /**
     * Takes the same form fields as getPasswordBySms; only the path differs, asking for a call
     * instead of an SMS.
     */
    @FormUrlEncoded
    @POST("account/getpass/call")
    fun getPasswordByCall(
        @Field("login") login: String,
        @Field("id_firm") idFirm: String,
        @Field("sign") sign: String
    ): Observable<ApiResponse<String>>

    /**
     * Sends no form fields, so the user is identified only by the token in the Auth header.
     */
    @POST("account/get/user_data")
    fun getUserData(
        @Header("Auth") token: String
    ): Observable<ApiResponse<UserData>>

    /**
     * The new name is the single form field, and the reply is a string wrapped in ApiResponse.
     */
    @FormUrlEncoded
    @POST("account/set/user_name")
    fun setUserName(
        @Header("Auth") token: String,
        @Field("name") name: String
    ): Observable<ApiResponse<String>>

    /**
     * Has the same shape as setUserName, with the value sent in the email field.
     */
    @FormUrlEncoded
    @POST("account/set/user_email")
    fun setUserEmail(
        @Header("Auth") token: String,
        @Field("email") email: String
    ): Observable<ApiResponse<String>>

    @FormUrlEncoded
    @POST("account/get/promocode")
    fun getPromocode(
        @Header("Auth") token: String,
        @Field("action_id") actionId: Int?
    ): Observable<ApiResponse<PromocodeInfo>>

    /**
     * Sends the current promocode and its replacement as two separate fields.
     */
    @FormUrlEncoded
    @POST("account/edit/promocode")
    fun editPromocode(
        @Header("Auth") token: String,
        @Field("promocode_old") oldPromocode: String,
        @Field("promocode_new") newPromocode: String
    ): Observable<ApiResponse<String>>

    /**
     * The friend list is requested for a given promocode string.
     */
    @FormUrlEncoded
    @POST("account/get/promo_actions_friend_list")
    fun getPromoFriendList(
        @Header("Auth") token: String,
        @Field("promocode") promocode: String
    ): Observable<ApiResponse<List<PromoFriendItem>>>

    // ---------- Заказы / маршруты / бонусы ----------

    @FormUrlEncoded
    @POST("order/get/route")
    fun getRoute(
        @Header("Auth") token: String,
        @Field("order_id") orderId: Int?
    ): Observable<ApiResponse<List<List<Float>>>>

    /**
     * Sends only the header, and the bonus reply is typed as ServerState inside ApiResponse.
     */
    @POST("order/get/bonuses")
    fun getBonuses(
        @Header("Auth") token: String
    ): Observable<ApiResponse<ServerState>>

    /**
     * Sends only the header and gets back a list of CarClassesModel.
     */
    @POST("order/get/car_classes")
    fun getCarClasses(
        @Header("Auth") token: String
    ): Observable<ApiResponse<List<CarClassesModel>>>

    /**
     * Sends only the header and gets back a list of ProblemItem entries.
     */
    @POST("order/get/problem_list")
    fun getProblemList(
        @Header("Auth") token: String
    ): Observable<ApiResponse<List<ProblemItem>>>

    /**
     * Unlike getBonuses, the reply arrives as a BonusHistory object.
     */
    @POST("order/get/bonus_history")
    fun getBonusHistory(
        @Header("Auth") token: String
    ): Observable<ApiResponse<BonusHistory>>

    // ---------- Фирмы / сервисы ----------

    /** Список доступных сервисов для firm_group и координат */
    @FormUrlEncoded
    @POST("services/get/available")
    fun getAvailableServices(
        @Field("firm_group") firmGroup: String,
        @Field("x") x: Double?,
        @Field("y") y: Double?
    ): Observable<ApiResponse<List<FirmModel>>>

    /**
     * Uses the same path as getAvailableServices but never sends x or y; passing nulls there
     * builds the same form, because null fields are dropped.
     */
    @FormUrlEncoded
    @POST("services/get/available")
    fun getAvailableServicesByGroup(
        @Field("firm_group") firmGroup: String
    ): Observable<ApiResponse<List<FirmModel>>>

    /**
     * Sends no header, and the terms are fetched by firm id alone.
     */
    @FormUrlEncoded
    @POST("services/get/terms_of_use")
    fun getTermsOfUse(
        @Field("id_firm") idFirm: String
    ): Observable<ApiResponse<String>>

    /**
     * Both fields are nullable and are left out of the form when null.
     */
    @FormUrlEncoded
    @POST("services/init_service")
    fun initService(
        @Field("id_firm") idFirm: String?,
        @Field("service") service: String?
    ): Observable<ApiResponse<FirmSettings>>

    /**
     * Returns NewsListResponse directly rather than an ApiResponse wrapper.
     */
    @POST("news/list")
    fun getNewsList(
        @Header("Auth") token: String
    ): Observable<NewsListResponse>

    /**
     * A null newsId omits news_id from the form.
     */
    @FormUrlEncoded
    @POST("news/item")
    fun getNewsItem(
        @Header("Auth") token: String,
        @Field("news_id") newsId: Int?
    ): Observable<NewsItemResponse>

    // ---------- Платежи ----------

    @POST("payment/add")
    fun addPayment(
        @Header("Auth") token: String
    ): Observable<PaymentAddResponse>

    /** Удалить карту */
    @FormUrlEncoded
    @POST("payment/remove")
    fun removePayment(
        @Header("Auth") token: String,
        @Field("card_token") cardToken: String
    ): Observable<ApiResponse<Boolean>>

    /**
     * Links the OTP to an order; a null orderId leaves order_id out.
     */
    @FormUrlEncoded
    @POST("payment/otp")
    fun confirmPaymentOtp(
        @Header("Auth") token: String,
        @Field("otp") otp: String,
        @Field("order_id") orderId: Int?
    ): Observable<ApiResponse<Boolean>>

    // ---------- История поездок ----------

    @FormUrlEncoded
    @POST("history/get/last_rides")
    fun getLastRides(
        @Header("Auth") token: String,
        @Field("offset") offset: Int?
    ): Observable<ApiResponse<List<Order>>>

    /**
     * Replies with SimpleResponse rather than ApiResponse.
     */
    @FormUrlEncoded
    @POST("history/delete_order")
    fun deleteOrder(
        @Header("Auth") token: String,
        @Field("order_id") orderId: Int?
    ): Observable<SimpleResponse>

    /**
     * The history driver actions name the driver through the order_id of a ride.
     */
    @FormUrlEncoded
    @POST("history/unfavorite_driver")
    fun unfavoriteDriver(
        @Header("Auth") token: String,
        @Field("order_id") orderId: Int?
    ): Observable<SimpleResponse>

    /**
     * This is the counterpart of unfavoriteDriver and uses the same order_id form.
     */
    @FormUrlEncoded
    @POST("history/favorite_driver")
    fun favoriteDriver(
        @Header("Auth") token: String,
        @Field("order_id") orderId: Int?
    ): Observable<SimpleResponse>

    /**
     * stars is dropped when null, but comment is non-null and is always sent.
     */
    @FormUrlEncoded
    @POST("history/rating")
    fun rateRide(
        @Header("Auth") token: String,
        @Field("order_id") orderId: Int?,
        @Field("stars") stars: Int?,
        @Field("comment") comment: String
    ): Observable<SimpleResponse>

    /**
     * unblockDriverInHistory reverses this call using the same order_id key.
     */
    @FormUrlEncoded
    @POST("history/block_driver")
    fun blockDriver(
        @Header("Auth") token: String,
        @Field("order_id") orderId: Int?
    ): Observable<SimpleResponse>

    /**
     * Unlike unblockBlockedDriver, which takes a block_id, this call unblocks by order_id.
     */
    @FormUrlEncoded
    @POST("history/unblock_driver")
    fun unblockDriverInHistory(
        @Header("Auth") token: String,
        @Field("order_id") orderId: Int?
    ): Observable<SimpleResponse>

    /**
     * fcmpro is dropped from the form when null.
     */
    @FormUrlEncoded
    @POST("account/set/device_token")
    fun setDeviceToken(
        @Header("Auth") token: String,
        @Field("device_token") deviceToken: String,
        @Field("fcmpro") fcmPro: Int?
    ): Observable<ApiResponse<Boolean>>

    // ---------- Избранное ----------

    @POST("favorite_list/drivers")
    fun getFavoriteDrivers(
        @Header("Auth") token: String
    ): Observable<DriverListResponse>

    /**
     * Adds the driver by driver_call_sign, while removeFavorite takes a remove_id, so adding and
     * removing use different keys.
     */
    @FormUrlEncoded
    @POST("favorite_list/add")
    fun addToFavorites(
        @Header("Auth") token: String,
        @Field("driver_call_sign") driverCallSign: Int?
    ): Observable<ApiResponse<Boolean>>

    /**
     * A null removeId leaves remove_id out of the form.
     */
    @FormUrlEncoded
    @POST("favorite_list/remove")
    fun removeFavorite(
        @Header("Auth") token: String,
        @Field("remove_id") removeId: Int?
    ): Observable<SimpleResponse>

    /**
     * Clears the whole favorites list using only the Auth header.
     */
    @POST("favorite_list/remove_all")
    fun removeAllFavorites(
        @Header("Auth") token: String
    ): Observable<SimpleResponse>

    // ---------- Чёрный список ----------

    @POST("black_list/drivers")
    fun getBlackListDrivers(
        @Header("Auth") token: String
    ): Observable<DriverListResponse>

    /**
     * Mirrors addToFavorites by naming the driver through its call sign.
     */
    @FormUrlEncoded
    @POST("black_list/add")
    fun addToBlackList(
        @Header("Auth") token: String,
        @Field("driver_call_sign") driverCallSign: Int?
    ): Observable<ApiResponse<Boolean>>

    /**
     * Removes one black-list entry by its block_id.
     */
    @FormUrlEncoded
    @POST("black_list/unblock")
    fun unblockBlockedDriver(
        @Header("Auth") token: String,
        @Field("block_id") blockId: Int?
    ): Observable<SimpleResponse>

    /**
     * Clears the whole black list using only the Auth header.
     */
    @POST("black_list/unblock_all")
    fun unblockAllDrivers(
        @Header("Auth") token: String
    ): Observable<SimpleResponse>
}
