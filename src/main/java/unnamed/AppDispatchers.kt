package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** kotlinx.coroutines' Dispatchers under the names the code uses. */
object AppDispatchers {
    val dispatcher: CoroutineDispatcher = Dispatchers.Default
    val mainDispatcher: CoroutineDispatcher = Dispatchers.IO

    fun provideDispatcher(): CoroutineDispatcher = Dispatchers.Main

}
