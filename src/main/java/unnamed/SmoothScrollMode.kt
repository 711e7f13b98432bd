package unnamed

/**
 * How the car class list scrolls to a tariff.
 */
sealed class SmoothScrollMode {
    object Default : SmoothScrollMode()
}
