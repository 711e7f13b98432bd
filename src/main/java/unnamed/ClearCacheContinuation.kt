/*
 * Runs ClearOptionsCallable on the options DAO's database inside a transaction.
 */
package unnamed

import androidx.room.CoroutinesRoom

internal suspend fun OptionsRepository.clearCache() = run {
    val dao = optionsDao as OptionsDao_Impl
    CoroutinesRoom.execute(dao.database, true, ClearOptionsCallable(dao, false))
}
