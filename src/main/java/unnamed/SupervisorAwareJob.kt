/*
 * A job that registers with its parent on construction and computes once whether it sits under a
 * supervisor, and it always reports itself as a scope root.
 */
package unnamed

open class SupervisorAwareJob(errorHandler: CoroutineErrorHandler?) : JobSupport(true), ViewContract {
    val supervisor: Boolean

    init {
    initParentJob(errorHandler )

    // true if any job up the parent chain reports isSupervisor()
    supervisor = (parentHandle as? ChildJobHandle)?.job?.run {
        var res = false
        var nextParent: JobSupport? = this
        while (nextParent != null) {
            if (nextParent.isSupervisor()) {
                res = true
                break
            }
            nextParent = (nextParent.parentHandle as? ChildJobHandle)?.job
        }
        res
    } ?: false
}

override fun isScopeRoot() = true

    override fun isSupervisor() = supervisor


}
