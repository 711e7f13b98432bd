package unnamed

/**
 * Takes the push token that the application hands on (FcmTokenSender).
 */
interface FcmTokenSource {
    fun registerToken(token: String)
}
