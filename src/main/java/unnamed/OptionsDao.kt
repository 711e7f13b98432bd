package unnamed

/**
 * The DAO that TelsaNixDatabase_Impl hands out as userDao().
 */
interface OptionsDao : UserDao
