package unnamed

/**
 * Passes its context to BaseAnimator; the protected constructor keeps outside code from creating it.
 */
class EmptyBaseHolder protected constructor(context: android.content.Context) : BaseAnimator(context)
