package unnamed

import android.location.Location

/**
 * Представляет местоположение - координаты плюс тип
 */
data class LocationData(val location: Location, val locationType: Int)
