package unnamed

import androidx.room.CoroutinesRoom

/**
 * The true flag runs the options clear inside a Room transaction.
 */
private suspend fun OptionsNewRepository.clearCache() = run {
    val dao = optionsDao as OptionsDaoImpl
    CoroutinesRoom.execute(dao.database, true, ClearOptionsCallable(dao, false))
}
