package unnamed

/**
 * Looks an address up on the map search when the firm's server can't name a point
 * (LocationDependViewModel); provided by AppModule2.
 */
class YandexMapsApiSearcher
