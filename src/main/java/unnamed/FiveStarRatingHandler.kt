/*
 * Handles a rating result by branching on the star count given at construction; the 5 case also
 * saves a preference flag, and onRatingDone follows either branch.
 */
package unnamed

import io.reactivex.functions.Consumer

class FiveStarRatingHandler(private val host: ConnectionPresenter, private val stars: Int) : Consumer<StarRating> {

    override fun accept(rating: StarRating) {
        if (stars == 5) {
            host.view.onFiveStars()
            host.manager.preferences.edit().putBoolean("firstFiveStars", true).apply()
        } else {
            host.view.onFewerStars()
        }
        host.view.onRatingDone()
    }
}
