/*
 * Holds route points with integer title and font size values, compared field by field.
 */
package unnamed

class TypeAddressBaseModel(
        val items: List<RoutePoint>,
        val title: Int,
        val fontSize: Int
){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TypeAddressBaseModel) return false

        if (items != other.items) return false
        if (title != other.title) return false
        return fontSize == other.fontSize
    }

    /**
     * Example: items hashing to 1, title 2 and fontSize 3 give 31*1+2 = 33, then 31*33+3 = 1026.
     */
    override fun hashCode(): Int {
        var result = items.hashCode()
        result = 31 * result + title
        result = 31 * result + fontSize
        return result
    }

    override fun toString(): String {
        return "TypeAddressBaseModel(items=$items, title=$title, fontSize=$fontSize)"
    }



}
