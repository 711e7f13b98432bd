package unnamed

import kotlin.coroutines.CoroutineContext

internal object ThreadContext {
    val zeroState = Symbol("ZERO")
    val countFold: (Any?, CoroutineContext.Element) -> Any? = ContextSizeCounter

    /**
     * Updates all [ThreadStateElement]s in the [context] and returns the state needed to restore them.
     * [oldState] is the result of [countThreadElements] for the same [context]; if it is null, it is computed here.
     */
    fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
        // When no precomputed count is passed in, the elements are counted here.
        val state = oldState ?: countThreadElements(context)

        // A context with no elements returns the zeroState marker, so restoreThreadContext returns
        // without folding.
        return if (state === 0) {
            zeroState
        } else if (state is Int) {
            // An Int here means two or more elements. Each old state goes into the buffer's slots
            // in fold order.
            context.fold(
                FrameBuffer(context, state),
                updateFold
            )
        } else {
            (state as ThreadStateElement<*>).updateThreadContext(context)
        }
    }

    /**
     * Returns the number of [ThreadStateElement]s in [context].
     * If it is one, returns this [ThreadStateElement].
     * If it is more than one,
     * returns an [Int] that indicates how many elements we need to keep track of.
     */
    fun countThreadElements(context: CoroutineContext): Any {
        return context.fold(0, countFold)!!
    }

    /**
     * Restores the thread state in the [context] to what it is from before [updateThreadContext] was called,
     * using the [oldState] return value of [updateThreadContext].
     */
    @Suppress("UNCHECKED_CAST")
    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        when {
            oldState === zeroState -> return
            oldState is FrameBuffer -> {
                // Rewind so restoring reads the slots in the order the update wrote them. This
                // relies on fold visiting the same elements in the same order.
                oldState.index = 0
                context.fold(oldState, restoreFold)
            }
            else ->
                // restore slow-path for a single element
                (context.fold(
                    initial = null,
                    operation = findFold
                ) as ThreadStateElement<Any?>)
                    .restoreThreadContext(context, oldState)
        }
    }

    /**
     * Checks how many [ThreadStateElement]s are in the context.
     */
    object ContextSizeCounter : Function2<Any?, CoroutineContext.Element, Any?> {
        override fun invoke(countOrElement: Any?, element: CoroutineContext.Element): Any? {
            return if (element is ThreadStateElement<*>) {
                val count = countOrElement as? Int ?: 1
                // The count runs 0, then the element itself, then 2, 3 and so on. The second
                // element fails the Int cast, giving 1 + 1 = 2.
                if (count == 0) element else count + 1
            } else {
                countOrElement
            }
        }
    }

    /**
     * Returns the single [ThreadStateElement] of the context, if it is present.
     */
    object ElementFinder : Function2<ThreadStateElement<*>?, CoroutineContext.Element, ThreadStateElement<*>?> {
        /**
         * Keeps the first matching element and ignores any later ones.
         */
        override fun invoke(
            found: ThreadStateElement<*>?,
            element: CoroutineContext.Element
        ) = found ?: element as? ThreadStateElement<*>
    }

    val findFold: Function2<ThreadStateElement<*>?, CoroutineContext.Element, ThreadStateElement<*>?> =
        ElementFinder

    val updateFold: Function2<FrameBuffer, CoroutineContext.Element, FrameBuffer> = ThreadStateFold.UPDATE_STATE

    val restoreFold: Function2<FrameBuffer, CoroutineContext.Element, FrameBuffer> = ThreadStateFold.RESTORE_STATE

    class ThreadStateFold(
        private val kind: Int,
    ) : Function2<FrameBuffer, CoroutineContext.Element, FrameBuffer> {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(state: FrameBuffer, element: CoroutineContext.Element): FrameBuffer {
            if (element is ThreadStateElement<*>) {
                // Kind 0 restores and kind 1 updates. Both advance index once per element so slots
                // stay aligned.
                when (kind) {
                    0 -> (element as ThreadStateElement<Any?>).restoreThreadContext(
                        state.context,
                        state.slots[state.index++]
                    )
                    1 -> state.slots[state.index++] = element.updateThreadContext(state.context)
                }
            }
            return state
        }

        companion object {
            @JvmField
            val RESTORE_STATE = ThreadStateFold(restoreKind)

            @JvmField
            val UPDATE_STATE = ThreadStateFold(updateKind)

            private const val restoreKind = 0
            private const val updateKind = 1
        }
    }
}
