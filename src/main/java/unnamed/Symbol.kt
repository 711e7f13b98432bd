/*
 * Named marker whose toString returns its name; equality is by identity.
 */
package unnamed

class Symbol(val symbol: String) {
    override fun toString(): String = symbol
}
