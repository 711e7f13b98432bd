/*
 * Sealed state hierarchy whose one shown case, EmptyState, is a singleton object.
 */
package unnamed

sealed class SealedState {
    object EmptyState : SealedState()
}
