/*
 * Callback taking an int attribute and a boolean value that defaults to false.
 */
package unnamed

interface IntBooleanCallback {
    fun onStateChanged(attr: Int, value: Boolean = false)
}
