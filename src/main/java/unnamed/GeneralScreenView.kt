/*
 * Extends ServiceView with a second pair of show and hide loading calls.
 */
package unnamed

interface GeneralScreenView : ServiceView {
	fun showLoading2()
	fun hideLoading2()
}
