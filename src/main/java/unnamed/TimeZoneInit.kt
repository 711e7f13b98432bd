package unnamed

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Set once the app has installed its time-zone rules, so they are installed once per process.
 */
object TimeZoneInit {
    @JvmField
    val started = AtomicBoolean()
}
