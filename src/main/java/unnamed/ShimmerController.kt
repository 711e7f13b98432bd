package unnamed

/**
 * The shimmer that TariffInfoFragment plays over the ride price while it is being calculated
 * (start(view) / cancel()).
 */
typealias ShimmerController = com.romainpiel.shimmer.Shimmer
