package unnamed

/**
 * Passes null to BaseAnimator; the protected constructor keeps outside code from creating it.
 */
class EmptyBaseHolder protected constructor() : BaseAnimator(null)
