/*
 * Gson model of the news/list reply: a nullable items array of news summaries, each with an id,
 * title, short text, date and read flag.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The bare answer of news/list.
 */
data class NewsListResponse(
    @Expose @SerializedName("items")
    var items: List<NewsListResponse.Item>? = null
) {
    /**
     * A missing id keeps its default 0 and a missing readed keeps false, while missing texts stay
     * null.
     */
    data class Item(
        @Expose @SerializedName("id") var id: Int = 0,
        @Expose @SerializedName("title") var title: String? = null,
        @Expose @SerializedName("shortText") var shortText: String? = null,
        @Expose @SerializedName("dt") var dt: String? = null,
        @Expose @SerializedName("readed") var readed: Boolean = false
    )
}
