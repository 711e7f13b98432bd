package unnamed

/**
 * A loader that keeps the data it has loaded (FirmGroupLoader).
 */
interface DataCache<T>
