/*
 * A no-op success callback, for loads whose results are ignored.
 */
package unnamed

class EmptySuccessHandler : (ServerState) -> Unit {
    override fun invoke(tariff: ServerState) {}
}
