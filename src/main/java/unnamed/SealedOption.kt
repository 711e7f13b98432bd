/*
 * Sealed hierarchy that declares the singleton case Empty.
 */
package unnamed

sealed class SealedOption {
    object Empty : SealedOption()
}
