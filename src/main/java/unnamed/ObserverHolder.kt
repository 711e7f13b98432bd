package unnamed

/**
 * Holds one shared listeners instance for BridgeMessage values.
 */
class ObserverHolder {
    val listeners = se<BridgeMessage>()
}
