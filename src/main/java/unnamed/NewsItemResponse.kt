/*
 * Gson model of the news/item reply: a nullable data array of items with title, body and date,
 * each field left null when its key is missing.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The bare answer of news/item: the item is data[0].
 */
data class NewsItemResponse(
    @Expose @SerializedName("data")
    var data: List<NewsItemResponse.Body>? = null
) {
    data class Body(
        @Expose @SerializedName("title") var title: String? = null,
        @Expose @SerializedName("body") var body: String? = null,
        @Expose @SerializedName("dt") var dt: String? = null
    )
}
