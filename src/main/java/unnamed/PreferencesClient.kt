package unnamed

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The client's call preference (PreferencesInteractor): whether the driver may phone the client.
 * The paths are not named anywhere in the code; these follow the API's account/get|set pattern.
 */
interface PreferencesClient {
    @FormUrlEncoded
    @POST("account/set/disable_call")
    suspend fun setDisableCall(
        @Header("Auth") token: String,
        @Field("disable_call") disableCall: Boolean
    ): ApiResponse<Boolean>

    @POST("account/get/disable_call")
    suspend fun fetchPreferences(
        @Header("Auth") token: String
    ): ApiResponse<Boolean>
}
