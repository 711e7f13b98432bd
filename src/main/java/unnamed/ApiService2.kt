package unnamed

/**
 * Основной API-интерфейс для приложения.
 */
interface ApiService {

    // ---------- Авторизация / аккаунт ----------

    @a22
    @i22("account/auth")
    fun auth(
        @e22("Authorization") authorization: String,
        @y12("id_firm") idFirm: String,
        @y12("service") service: String,
        @y12("package_name") packageName: String
    ): vg1<ApiResponse<String>>

    /**
     * Takes the same three fields as getPasswordByCall; only the path differs.
     */
    @a22
    @i22("account/getpass/sms")
    fun getPasswordBySms(
        @y12("login") login: String,
        @y12("id_firm") idFirm: String,
        @y12("sign") sign: String
    ): vg1<ApiResponse<String>>

    @a22
    @i22("account/getpass/call")
    fun getPasswordByCall(
        @y12("login") login: String,
        @y12("id_firm") idFirm: String,
        @y12("sign") sign: String
    ): vg1<ApiResponse<String>>

    @i22("account/get/user_data")
    fun getUserData(
        @e22("Auth") token: String
    ): vg1<ApiResponse<UserData>>

    @a22
    @i22("account/set/user_name")
    fun setUserName(
        @e22("Auth") token: String,
        @y12("name") name: String
    ): vg1<ApiResponse<String>>

    @a22
    @i22("account/set/user_email")
    fun setUserEmail(
        @e22("Auth") token: String,
        @y12("email") email: String
    ): vg1<ApiResponse<String>>

    @a22
    @i22("account/get/promocode")
    fun getPromocode(
        @e22("Auth") token: String,
        @y12("action_id") actionId: Int?
    ): vg1<ApiResponse<PromocodeInfo>>

    @a22
    @i22("account/edit/promocode")
    fun editPromocode(
        @e22("Auth") token: String,
        @y12("promocode_old") oldPromocode: String,
        @y12("promocode_new") newPromocode: String
    ): vg1<ApiResponse<String>>

    @a22
    @i22("account/get/promo_actions_friend_list")
    fun getPromoFriendList(
        @e22("Auth") token: String,
        @y12("promocode") promocode: String
    ): vg1<ApiResponse<List<PromoFriendItem>>>

    // ---------- Заказы / маршруты / бонусы ----------

    @a22
    @i22("order/get/route")
    fun getRoute(
        @e22("Auth") token: String,
        @y12("order_id") orderId: Int?
    ): vg1<ApiResponse<List<List<Float>>>>

    @i22("order/get/bonuses")
    fun getBonuses(
        @e22("Auth") token: String
    ): vg1<ApiResponse<ServerState>>

    @i22("order/get/car_classes")
    fun getCarClasses(
        @e22("Auth") token: String
    ): vg1<ApiResponse<List<CarClassesModel>>>

    @i22("order/get/problem_list")
    fun getProblemList(
        @e22("Auth") token: String
    ): vg1<ApiResponse<List<ProblemItem>>>

    @i22("order/get/bonus_history")
    fun getBonusHistory(
        @e22("Auth") token: String
    ): vg1<ApiResponse<BonusHistory>>

    // ---------- Фирмы / сервисы ----------

    /** Список доступных сервисов для firm_group и координат */
    @a22
    @i22("services/get/available")
    fun getAvailableServices(
        @y12("firm_group") firmGroup: String,
        @y12("x") x: Double?,
        @y12("y") y: Double?
    ): vg1<ApiResponse<List<FirmModel>>>

    /**
     * Uses the same path as getAvailableServices but sends only firm_group, with no x or y.
     */
    @a22
    @i22("services/get/available")
    fun getAvailableServicesByGroup(
        @y12("firm_group") firmGroup: String
    ): vg1<ApiResponse<List<FirmModel>>>

    @a22
    @i22("services/get/terms_of_use")
    fun getTermsOfUse(
        @y12("id_firm") idFirm: String
    ): vg1<ApiResponse<String>>

    /**
     * Both fields are nullable here, while getTermsOfUse requires a non-null id_firm for the same
     * firm.
     */
    @a22
    @i22("services/init_service")
    fun initService(
        @y12("id_firm") idFirm: String?,
        @y12("service") service: String?
    ): vg1<ApiResponse<ServiceInitResponse>>

    /**
     * Both news calls return NewsListResponse and NewsItemResponse directly rather than wrapping
     * them in ApiResponse.
     */
    @i22("news/list")
    fun getNewsList(
        @e22("Auth") token: String
    ): vg1<NewsListResponse>

    @a22
    @i22("news/item")
    fun getNewsItem(
        @e22("Auth") token: String,
        @y12("news_id") newsId: Int?
    ): vg1<NewsItemResponse>

    // ---------- Платежи ----------

    @i22("payment/add")
    fun addPayment(
        @e22("Auth") token: String
    ): vg1<PaymentAddResponse>

    /** Удалить карту */
    @a22
    @i22("payment/remove")
    fun removePayment(
        @e22("Auth") token: String,
        @y12("card_token") cardToken: String
    ): vg1<ApiResponse<Boolean>>

    /**
     * Unlike the history calls, this returns ApiResponse<Boolean> rather than SimpleResponse.
     */
    @a22
    @i22("payment/otp")
    fun confirmPaymentOtp(
        @e22("Auth") token: String,
        @y12("otp") otp: String,
        @y12("order_id") orderId: Int?
    ): vg1<ApiResponse<Boolean>>

    // ---------- История поездок ----------

    @a22
    @i22("history/get/last_rides")
    fun getLastRides(
        @e22("Auth") token: String,
        @y12("offset") offset: Int?
    ): vg1<ApiResponse<List<Order>>>

    /**
     * The history calls identify a ride only by order_id, never by driver call sign.
     */
    @a22
    @i22("history/delete_order")
    fun deleteOrder(
        @e22("Auth") token: String,
        @y12("order_id") orderId: Int?
    ): vg1<SimpleResponse>

    @a22
    @i22("history/unfavorite_driver")
    fun unfavoriteDriver(
        @e22("Auth") token: String,
        @y12("order_id") orderId: Int?
    ): vg1<SimpleResponse>

    @a22
    @i22("history/favorite_driver")
    fun favoriteDriver(
        @e22("Auth") token: String,
        @y12("order_id") orderId: Int?
    ): vg1<SimpleResponse>

    /**
     * stars is nullable but comment is not, so a comment string must always be supplied.
     */
    @a22
    @i22("history/rating")
    fun rateRide(
        @e22("Auth") token: String,
        @y12("order_id") orderId: Int?,
        @y12("stars") stars: Int?,
        @y12("comment") comment: String
    ): vg1<SimpleResponse>

    @a22
    @i22("history/block_driver")
    fun blockDriver(
        @e22("Auth") token: String,
        @y12("order_id") orderId: Int?
    ): vg1<SimpleResponse>

    @a22
    @i22("history/unblock_driver")
    fun unblockDriverInHistory(
        @e22("Auth") token: String,
        @y12("order_id") orderId: Int?
    ): vg1<SimpleResponse>

    /**
     * This call sits under the account/ path even though it is grouped with the history calls.
     */
    @a22
    @i22("account/set/device_token")
    fun setDeviceToken(
        @e22("Auth") token: String,
        @y12("device_token") deviceToken: String,
        @y12("fcmpro") fcmPro: Int?
    ): vg1<ApiResponse<Boolean>>

    // ---------- Избранное ----------

    @i22("favorite_list/drivers")
    fun getFavoriteDrivers(
        @e22("Auth") token: String
    ): vg1<DriverListResponse>

    /**
     * Adding a favorite goes by driver_call_sign, but removeFavorite takes a separate remove_id,
     * so the two keys are not interchangeable.
     */
    @a22
    @i22("favorite_list/add")
    fun addToFavorites(
        @e22("Auth") token: String,
        @y12("driver_call_sign") driverCallSign: Int?
    ): vg1<ApiResponse<Boolean>>

    @a22
    @i22("favorite_list/remove")
    fun removeFavorite(
        @e22("Auth") token: String,
        @y12("remove_id") removeId: Int?
    ): vg1<SimpleResponse>

    @i22("favorite_list/remove_all")
    fun removeAllFavorites(
        @e22("Auth") token: String
    ): vg1<SimpleResponse>

    // ---------- Чёрный список ----------

    @i22("black_list/drivers")
    fun getBlackListDrivers(
        @e22("Auth") token: String
    ): vg1<DriverListResponse>

    /**
     * Blocking goes by driver_call_sign, while unblockBlockedDriver needs block_id and
     * history/block_driver uses order_id.
     */
    @a22
    @i22("black_list/add")
    fun addToBlackList(
        @e22("Auth") token: String,
        @y12("driver_call_sign") driverCallSign: Int?
    ): vg1<ApiResponse<Boolean>>

    @a22
    @i22("black_list/unblock")
    fun unblockBlockedDriver(
        @e22("Auth") token: String,
        @y12("block_id") blockId: Int?
    ): vg1<SimpleResponse>

    @i22("black_list/unblock_all")
    fun unblockAllDrivers(
        @e22("Auth") token: String
    ): vg1<SimpleResponse>
}
