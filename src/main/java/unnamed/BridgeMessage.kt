/*
 * Holds a sender class, a target class, an integer code and an optional payload; equality and
 * hashing cover all four fields.
 */
package unnamed

class BridgeMessage(val from: Class<*>, val to: Class<*>, val what: Int,
                     val message: Any?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is BridgeMessage) {
            return false
        }

        return from == other.from &&
                to == other.to &&
                what == other.what &&
                message == other.message
    }

    /**
     * Mixes the four fields with factor 31, and a null message adds 0, so equal messages always
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = from.hashCode()
        result = 31 * result + to.hashCode()
        result = 31 * result + what
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ViewModelBridgeMessage(from=$from, to=$to, what=$what, message=$message)"
    }


}
