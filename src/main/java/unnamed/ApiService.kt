/*
 * Declares the app's HTTP API as a Retrofit interface, with one suspend function per POST endpoint
 * relative to the client's base URL. Every call except authAccount and initService sends a session
 * token in an Auth header. Arguments go as form fields, and every result but one is wrapped in
 * ApiResponse of the endpoint's payload type. Structured inputs such as an order travel as a
 * single JSON string inside one form field, so callers serialise them first.
 */
package unnamed

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface ApiService {
    /**
     * This is the only call that sends its token in an Authorization header rather than Auth; the
     * firm id goes as the string field id_firm.
     */
    @FormUrlEncoded
    @POST("account/auth")
    suspend fun authAccount(
        @Header("Authorization") authToken: String,
        @Field("id_firm") idFirm: String,
        @Field("service") service: String,
        @Field("package_name") packageName: String
    ): ApiResponse<String>

    @FormUrlEncoded
    @POST("account/set/promocode")
    suspend fun setPromocode(
        @Header("Auth") authToken: String,
        @Field("promocode") promocode: String
    ): ApiResponse<String>

    @FormUrlEncoded
    @POST("account/set/driver_who_invited")
    suspend fun setDriverWhoInvited(
        @Header("Auth") authToken: String,
        @Field("driver_who_invited") driverWhoInvited: String
    ): ApiResponse<String>

    @POST("account/get/promo_actions")
    suspend fun getPromoActions(
        @Header("Auth") authToken: String
    ): ApiResponse<List<PromoActionResponse>>

    /**
     * The device info is sent as one pre-built JSON string in the info field.
     */
    @FormUrlEncoded
    @POST("account/set/device_info")
    suspend fun setDeviceInfo(
        @Header("Auth") authToken: String,
        @Field("info") jsonString: String
    ): ApiResponse<Boolean>

    @POST("account/get/user_data")
    suspend fun getUserData(
        @Header("Auth") authToken: String
    ): ApiResponse<UserData>

    @POST("order/get/car_classes")
    suspend fun getCarClasses(
        @Header("Auth") authToken: String
    ): ApiResponse<List<CarClassesModel>>

    @POST("order/get/options")
    suspend fun getOrderOptions(
        @Header("Auth") authToken: String
    ): ApiResponse<List<Option>>

    @POST("order/get/bonuses")
    suspend fun getBonuses(
        @Header("Auth") authToken: String
    ): ApiResponse<ServerState>

    /**
     * The order is posted as a JSON string in the json field; calcOrderPrice below takes the same
     * shape.
     */
    @FormUrlEncoded
    @POST("order/create")
    suspend fun createOrder(
        @Header("Auth") authToken: String,
        @Field("json") json: String
    ): ApiResponse<CreateOrderResponse>

    @FormUrlEncoded
    @POST("order/calc_price")
    suspend fun calcOrderPrice(
        @Header("Auth") authToken: String,
        @Field("json") json: String
    ): ApiResponse<CalcPriceApiData>

    /**
     * Declared without a return type, so the call resolves to Unit and no response body is
     * converted into a value.
     */
    @FormUrlEncoded
    @POST("order/set/bonus")
    suspend fun setOrderBonus(
        @Header("Auth") authToken: String,
        @Field("order_id") orderId: Int,
        @Field("bonus") bonus: Double
    )

    @FormUrlEncoded
    @POST("order/set/add_price")
    suspend fun setOrderAddPrice(
        @Header("Auth") authToken: String,
        @Field("order_id") orderId: Int,
        @Field("add_price") addPrice: Float
    ): ApiResponse<Boolean>

    /**
     * Returns the same Order type that AddressPointsAdapter reads its address points from.
     */
    @POST("order/get/current")
    suspend fun getCurrentOrders(
        @Header("Auth") authToken: String
    ): ApiResponse<List<Order>>

    @POST("order/get/entrance")
    suspend fun getEntrances(
        @Header("Auth") authToken: String
    ): ApiResponse<List<Entrance>>

    @FormUrlEncoded
    @POST("order/cancel")
    suspend fun cancelOrder(
        @Header("Auth") authToken: String,
        @Field("order_id") orderId: Int,
        @Field("reason") reason: String
    ): ApiResponse<Boolean>

    /**
     * The String? payload lets the ApiResponse wrapper carry an absent value.
     */
    @FormUrlEncoded
    @POST("order/get/taximeter")
    suspend fun getTaximeter(
        @Header("Auth") authToken: String,
        @Field("order_id") orderId: Int
    ): ApiResponse<String?>

    @FormUrlEncoded
    @POST("order/get/new_driver")
    suspend fun getNewDriver(
        @Header("Auth") authToken: String,
        @Field("order_id") orderId: Int
    ): ApiResponse<Int>

    @POST("map/get/address_history")
    suspend fun getAddressHistory(
        @Header("Auth") authToken: String
    ): ApiResponse<List<AddressHistoryItem>>

    @POST("map/get/favorite_address")
    suspend fun getFavoriteAddresses(
        @Header("Auth") authToken: String
    ): ApiResponse<List<AddressEntity>>

    /**
     * Every address part is a required field. Here x and y are Doubles that Retrofit turns into
     * text, while showDrivers and getAddressByCoords take x and y already as strings, so callers
     * format those themselves.
     */
    @FormUrlEncoded
    @POST("map/set/favorite_address")
    suspend fun setFavoriteAddress(
        @Header("Auth") authToken: String,
        @Field("desc") desc: String,
        @Field("city") city: String,
        @Field("street") street: String,
        @Field("house") house: String,
        @Field("entrance") entrance: String,
        @Field("x") x: Double,
        @Field("y") y: Double,
        @Field("comment") comment: String,
        @Field("sys_desc") sysDesc: String,
        @Field("res_type") resType: String,
    ): ApiResponse<Int>

    @FormUrlEncoded
    @POST("map/del/favorite_address")
    suspend fun deleteFavoriteAddress(
        @Header("Auth") authToken: String,
        @Field("id") id: Int
    ): ApiResponse<Boolean>

    @FormUrlEncoded
    @POST("map/show_drivers")
    suspend fun showDrivers(
        @Header("Auth") authToken: String,
        @Field("x") x: String,
        @Field("y") y: String,
        @Field("options") options: String
    ): ApiResponse<List<VehicleStatus>>

    @POST("payment/available")
    suspend fun getPaymentAvailable(
        @Header("Auth") authToken: String
    ): ApiResponse<RouteInfo>

    @FormUrlEncoded
    @POST("map/searchaddress/multi_one_row")
    suspend fun searchAddressMultiOneRow(
        @Header("Auth") authToken: String,
        @Field("input") input: String,
        @Field("city") city: String,
        @Field("x") x: Double,
        @Field("y") y: Double
    ): ApiResponse<List<SearchAddressResult>>

    @FormUrlEncoded
    @POST("map/searchaddress/house")
    suspend fun searchHouse(
        @Header("Auth") authToken: String,
        @Field("city") city: String,
        @Field("street") street: String
    ): ApiResponse<List<HouseSearchResult>>

    @FormUrlEncoded
    @POST("map/get/address_by_coords")
    suspend fun getAddressByCoords(
        @Header("Auth") authToken: String,
        @Field("x") x: String,
        @Field("y") y: String
    ): ApiResponse<List<MapPoint>>

    /**
     * Sends no Auth header, so it needs no session token.
     */
    @FormUrlEncoded
    @POST("services/init_service")
    suspend fun initService(
        @Field("id_firm") idFirm: String,
        @Field("service") service: String
    ): ApiResponse<FirmSettings?>

    /**
     * Unlike authAccount, firm and service are Int fields here, and the firm field name is idfirm,
     * with no underscore.
     */
    @FormUrlEncoded
    @POST("services/login_via_other_firm")
    suspend fun loginViaOtherFirm(
        @Header("Auth") authToken: String,
        @Field("idfirm") idFirm: Int,
        @Field("service") service: Int,
        @Field("package_name") packageName: String
    ): ApiResponse<String>
}
