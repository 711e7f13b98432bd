/*
 * Declares two Retrofit calls to the same map search endpoint. They differ only in the extra
 * csrfToken parameter and in the response type they parse. The whole request, including language,
 * coordinates, result count and ranking flags, is fixed in the annotation. Each call supplies only
 * the search text and, for the second call, the token. Because the path is an absolute URL,
 * Retrofit sends these requests to that host whatever base URL the client was built with. Both are
 * suspend functions, so callers await them from a coroutine and get failures as thrown exceptions.
 */
package unnamed

import retrofit2.http.GET
import retrofit2.http.Query

interface GeoSuggestApi {

    /**
     * Retrofit URL-encodes the text argument and appends it after the fixed parameters. The
     * constant parts go out exactly as written, so editing lang, ll or results here changes every
     * such request.
     */
    @GET("https://yandex.ru/maps/api/search?" +
            "add_type=direct&" +
            "ajax=1&" +
            "client_usecase=suggest&" +
            "type=geo&" +
            "yandex_gid=35&" +
            "z=17.000000000000004&" +
            "direct_page_id=242&" +
            "experimental[0]=relev_ranking_heavy_formula=l3_fml425180&" +
            "experimental[1]=relev_ranking_formula=l2_fml439352&" +
            "experimental[2]=relev_rubric_ranking_formula=l2_fml439352&" +
            "experimental[3]=relev_ranking_l1_formula=l1_301130&" +
            "experimental[4]=rearr=scheme_Local/Geo/Postfilter/AbsThresh=0.1&" +
            "experimental[5]=rearr=scheme_Local/Geo/Postfilter/AbsFormula=fml420663&" +
            "experimental[6]=middle_postfilter_thresh=0.6&" +
            "experimental[7]=relev_ranking_common_mse_formula=fml420555&" +
            "lang=ru_RU&" +
            "ll=39.03838848777882,45.03971216150678&" +
            "origin=maps-form&" +
            "parent_reqid=1569942674162036-2619928108-sas1-1184&" +
            "results=25&" +
            "search_experimental_rearr[0]=scheme_Local/Geo/Adverts/InjectionBySameRubric/SnippetIndexName=%27similar_adverts_experimental/1.x%27&" +
            "sessionId=1569942631123_166154&" +
            "show_competitor_advert=true&" +
            "snippets=masstransit/2.x,panoramas/1.x,businessrating/1.x,businessimages/1.x,photos/2.x,fuel/1.x,realty/1.x,experimental/1.x,subtitle/1.x,exchange/1.x,matchedobjects/1.x,discovery/1.x,visits_histogram/2.x,topobjects/1.x,showtimes/1.x,promo_mastercard/1.x:mastercardoffers,tycoon_owners_personal/1.x,tycoon_posts/1.x,toponym_adverts/1.x,route_point/1.x,topplaces/1.x,samolet_promo/1.x,chat/1.x&" +
            "spn=0.003948211669921875,0.006191840714464547&" +
            "test-buckets=171793,0,66;155733,0,43;170152,0,44;135686,0,18;63208,0,39;172483,0,18;173079,0,76;171779,0,38;174965,0,24")
    /**
     * Takes only the query text and parses the reply as the Initial variant of the responses.
     */
    suspend fun search(@Query("text") text: String): GeoSuggestResponses.Initial

    /**
     * This query string is the same as the first call's, so both annotations must be edited
     * together to keep the two requests alike.
     */
    @GET("https://yandex.ru/maps/api/search?" +
            "add_type=direct&" +
            "ajax=1&" +
            "client_usecase=suggest&" +
            "type=geo&" +
            "yandex_gid=35&" +
            "z=17.000000000000004&" +
            "direct_page_id=242&" +
            "experimental[0]=relev_ranking_heavy_formula=l3_fml425180&" +
            "experimental[1]=relev_ranking_formula=l2_fml439352&" +
            "experimental[2]=relev_rubric_ranking_formula=l2_fml439352&" +
            "experimental[3]=relev_ranking_l1_formula=l1_301130&" +
            "experimental[4]=rearr=scheme_Local/Geo/Postfilter/AbsThresh=0.1&" +
            "experimental[5]=rearr=scheme_Local/Geo/Postfilter/AbsFormula=fml420663&" +
            "experimental[6]=middle_postfilter_thresh=0.6&" +
            "experimental[7]=relev_ranking_common_mse_formula=fml420555&" +
            "lang=ru_RU&" +
            "ll=39.03838848777882,45.03971216150678&" +
            "origin=maps-form&" +
            "parent_reqid=1569942674162036-2619928108-sas1-1184&" +
            "results=25&" +
            "search_experimental_rearr[0]=scheme_Local/Geo/Adverts/InjectionBySameRubric/SnippetIndexName=%27similar_adverts_experimental/1.x%27&" +
            "sessionId=1569942631123_166154&" +
            "show_competitor_advert=true&" +
            "snippets=masstransit/2.x,panoramas/1.x,businessrating/1.x,businessimages/1.x,photos/2.x,fuel/1.x,realty/1.x,experimental/1.x,subtitle/1.x,exchange/1.x,matchedobjects/1.x,discovery/1.x,visits_histogram/2.x,topobjects/1.x,showtimes/1.x,promo_mastercard/1.x:mastercardoffers,tycoon_owners_personal/1.x,tycoon_posts/1.x,toponym_adverts/1.x,route_point/1.x,topplaces/1.x,samolet_promo/1.x,chat/1.x&" +
            "spn=0.003948211669921875,0.006191840714464547&" +
            "test-buckets=171793,0,66;155733,0,43;170152,0,44;135686,0,18;63208,0,39;172483,0,18;173079,0,76;171779,0,38;174965,0,24")
    /**
     * Adds the token as the csrfToken query parameter and parses the reply as the Search variant.
     * Kotlin allows the shared name because the parameter lists differ.
     */
    suspend fun search(@Query("text") text: String,
                       @Query("csrfToken") csrfToken: String): GeoSuggestResponses.Search


}
