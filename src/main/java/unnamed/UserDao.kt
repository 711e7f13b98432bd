package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The `options` table: the order options of order/get/options, with the ones the client keeps
 * chosen marked by cachedByUser.
 */
@Dao
interface UserDao {
    @Query("SELECT * FROM options")
    fun getOptions(): List<Option>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun replaceOptions(options: List<Option>)

    @Query("DELETE FROM options")
    fun deleteAll()

    @Query("UPDATE options SET cachedByUser = :cachedByUser")
    fun updateAll(cachedByUser: Boolean)

    @Query("UPDATE options SET cachedByUser = :cachedByUser WHERE id IN (:ids)")
    fun updateOptions(ids: List<Int>, cachedByUser: Boolean)
}
