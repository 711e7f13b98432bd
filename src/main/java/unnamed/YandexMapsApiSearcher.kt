package unnamed

import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Looks an address up on the map search when the firm's server can't name a point
 * (LocationDependViewModel); provided by AppModule2. Asks Yandex's geocoder for the nearest object
 * at (lat, lon); an answer with no object gives a Result with an empty title.
 */
class YandexMapsApiSearcher {
    private val client = OkHttpClient()

    class Result(val title: String, val description: String, val coordinates: String)

    fun search(lat: Double, lon: Double, onResult: (Result) -> Unit, onError: (Exception) -> Unit) {
        val request = Request.Builder()
            .url("https://geocode-maps.yandex.ru/1.x/?format=json&results=1&geocode=$lon,$lat").build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = onError(e)

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()!!.string()
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                    val members = JsonParser.parseString(body).asJsonObject.getAsJsonObject("response")
                        .getAsJsonObject("GeoObjectCollection").getAsJsonArray("featureMember")
                    if (members.size() == 0) {
                        onResult(Result("", "", ""))
                        return
                    }
                    val geoObject = members[0].asJsonObject.getAsJsonObject("GeoObject")
                    val (pointLon, pointLat) = geoObject.getAsJsonObject("Point").get("pos").asString.split(" ")
                    onResult(Result(geoObject.get("name")?.asString ?: "",
                        geoObject.get("description")?.asString ?: "", "$pointLat, $pointLon"))
                } catch (e: Exception) {
                    onError(e)
                }
            }
        })
    }
}
