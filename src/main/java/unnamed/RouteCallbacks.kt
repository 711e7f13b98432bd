/*
 * View callbacks that receive a new price with bonus data, or bonus data alone.
 */
package unnamed

interface RouteCallbacks : MvpView {
    fun onPriceChanged(newPrice: Double, bonuses: BonusesData)
    fun onStateChanged(bonuses: BonusesData)
}
