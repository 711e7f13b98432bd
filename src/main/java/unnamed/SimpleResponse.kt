package unnamed

/**
 * The bare answer of the history, favourite and black-list calls; callers only wait for success.
 */
class SimpleResponse
