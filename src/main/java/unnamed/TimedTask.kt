/*
 * Wraps a Runnable as a timed task. The task context is released in finally, so a throwing block
 * still releases it. toString lists the block, the time and the context.
 */
package unnamed

internal class TimedTask(
    private val block: Runnable,
    time: Long,
    taskContext: TaskContext
) : TaskBase(time, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.release()
        }
    }

    override fun toString(): String {
        return LayoutInflaterUtil.newBuilder("Task[")
            .append(ViewUtils.className(block)).append('@').append(ViewUtils.identityHash(this.block))
            .append(", ").append(time).append(", ").append(taskContext)
            .append(']').toString()
    }

}
