package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * With no exception given, a CancellationException naming the continuation is used.
 */
internal class CancelledState(continuation: Continuation<*>, exception: Throwable?, value: Boolean) :
        ExceptionState(exception ?: CancellationException("Continuation $continuation was cancelled normally"), value) {

    @Volatile
    private var _resumed = 0

    /**
     * Atomically sets the state to resumed and returns `true` the first time this function is
     * invoked and `false` if invoked again.
     */
    fun tryResume(): Boolean = RESUMED_UPDATER.compareAndSet(this, 0, 1)

    companion object {
        // The updater finds the field by the name "_resumed", so renaming that field breaks it at
        // runtime.
        @JvmField
        val RESUMED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CancelledState::class.java, "_resumed")
    }

}
