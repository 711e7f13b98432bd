/*
 * Provides the app's Room database as a lazily created singleton. getInstance uses double-checked
 * locking over a volatile field so that concurrent callers share one instance. buildDatabase
 * assembles the Room configuration by hand, then loads the generated implementation class by
 * reflection and initialises it with that configuration. The database file is users.db, no
 * migrations are registered, and the journal mode depends on whether the device reports low RAM.
 */
package telsanix.all

import android.content.Context

import java.util.concurrent.Executor

import androidx.room.DatabaseConfiguration
import android.app.ActivityManager
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.room.RoomDatabase
import unnamed.UserDao

abstract class TelsaNixDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    companion object {

        /**
         * Volatile so that a thread reading it outside the lock sees a fully published instance.
         */
        @Volatile
        var INSTANCE: TelsaNixDatabase? = null
        private val LOCK = Any()

        fun getInstance(context: Context): TelsaNixDatabase {
            return INSTANCE ?: synchronized(LOCK) {
                // Checked again inside the lock, because another thread may have built the
                // database while this one was waiting.
                return INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        fun buildDatabase(context: Context?): TelsaNixDatabase {
            if ("users.db".trim().isEmpty()) {
                throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
            }
            val journalMode = RoomDatabase.JournalMode.AUTOMATIC
            val migrations = RoomDatabase.MigrationContainer()
            if (context == null) {
                throw IllegalArgumentException("Cannot provide null context for the database.")
            }
            val executor: Executor = ArchTaskExecutor.getIOThreadExecutor()
            val openHelperFactory = FrameworkSQLiteOpenHelperFactory()
            // Low-RAM devices get TRUNCATE journaling and all others get write-ahead logging; the
            // same IO executor serves both queries and transactions.
            val configuration = DatabaseConfiguration(context, "users.db", openHelperFactory, migrations, null, false,
                    if ((context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice) RoomDatabase.JournalMode.TRUNCATE else RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING, executor, executor, false, true, false,
                    null, null, null)

            // The implementation class is generated next to this class with an "_Impl" suffix
            val packageName = TelsaNixDatabase::class.java.getPackage().name
            val canonicalName = TelsaNixDatabase::class.java.canonicalName
            // Example: package "telsanix.all" and canonical name "telsanix.all.TelsaNixDatabase" give
            // "TelsaNixDatabase_Impl", loaded as "telsanix.all.TelsaNixDatabase_Impl". Dots of nested
            // classes become underscores.
            val implName = (if (packageName.isNotEmpty()) canonicalName.substring(packageName.length + 1) else canonicalName)
                    .replace('.', '_') + "_Impl"
            // Every reflection failure is rethrown as a RuntimeException naming the database
            // class, so a missing generated class fails at the first getInstance call.
            val implementation: Any = try {
                Class.forName(if (packageName.isEmpty()) implName else "$packageName.$implName").newInstance()
            } catch (e: ClassNotFoundException) {
                throw RuntimeException("cannot find implementation for " + TelsaNixDatabase::class.java.canonicalName +
                        ". " + implName + " does not exist")
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot access the constructor" + TelsaNixDatabase::class.java.canonicalName)
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to create an instance of " + TelsaNixDatabase::class.java.canonicalName)
            }
            val database = implementation as RoomDatabase
            // init binds the configuration, including the open helper factory and the executors,
            // to the instance before any caller receives it.
            database.init(configuration)
            return database as TelsaNixDatabase
        }
    }
}
