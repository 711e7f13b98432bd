package unnamed

/**
 * Base of the screens' view contracts.
 */
interface BaseView
