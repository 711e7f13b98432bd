/*
 * Runnable base carrying a time value and a task context, from which eventLoop is read.
 */
package unnamed

abstract class TaskBase(@JvmField var time: Long, @JvmField var taskContext: xs1) : Runnable {
    /**
     * Defaults to a time of 0 and the context vs1.g.
     */
    constructor() : this(0L, vs1.g)
    val eventLoop: zs1 get() = taskContext.l()
}
