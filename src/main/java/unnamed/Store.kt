package unnamed

/**
 * The app-wide store that AppModule provides as a singleton; nothing reads it yet.
 */
class Store
