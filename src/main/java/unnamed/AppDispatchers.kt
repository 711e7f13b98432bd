package unnamed

object AppDispatchers {
    /**
     * Chosen once, when the object initialises; changing SchedulerConfig.useScheduler later has no
     * effect here.
     */
    val dispatcher: ContinuationDispatcher = if (SchedulerConfig.useScheduler) {
        SharedScheduler.instance
    } else {
        PoolDispatcher.instance
    }
    val mainDispatcher: ContinuationDispatcher

    init {
        val direct = DirectDispatcher.instance
        mainDispatcher = SharedScheduler.instance.ioDispatcher()
    }

    fun provideDispatcher(): BaseDispatcher = MainDispatcherHolder.dispatcher

}
