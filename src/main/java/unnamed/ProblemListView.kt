/*
 * A view contract for displaying a list of driver items and for clearing it.
 */
package unnamed

interface ProblemListView : ServiceView {
    fun showProblems(problems: List<DriverItem>)
    fun clear()
}
