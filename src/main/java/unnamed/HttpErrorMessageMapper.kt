package unnamed

import com.google.gson.Gson
import retrofit2.HttpException

/**
 * The server's message from an error response's ApiResponse body, else the HTTP status text.
 */
class HttpErrorMessageMapper {
    fun map(error: HttpException): String {
        val body = error.response()?.errorBody()?.string()
        val message = try {
            Gson().fromJson(body, ApiResponse::class.java)?.message
        } catch (e: Exception) {
            null
        }
        return message ?: error.message()
    }
}
