/*
 * Wraps the default SharedPreferences with typed reads that return fixed defaults for missing keys
 * (false, an empty string, 22 for font size). Many members are aliases: token, getToken, deviceId
 * and userKey all read the "token" key, while putString, save, put and set all funnel into
 * putValue. putValue writes only String, Int and Boolean values, and both it and the one-time
 * helpers choose between an asynchronous apply and a blocking commit.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log

class PrefManager(val context: Context) {

    var prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * An unset font size reads as 22.
     */
    val fontSize: Int
        @JvmName("fontSize") get() {
            val value = prefs.getInt("fontsize", 22)

            return value
        }

    fun getBoolean(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    /**
     * Never returns null: a missing key gives the "" default, and a null result is also turned
     * into "".
     */
    fun getString(key: String): String {
        val res = prefs.getString(key, "")
        if (res != null) {
            return res
        } else {
            return ""
        }
    }

    val token: String
        @JvmName("token") get() {
            return getString("token")
        }

    fun getToken(): String = token

    fun getFontSize(): Int = fontSize

    val preferences: SharedPreferences
        get() = prefs

    val sharedPreferences: SharedPreferences
        get() = prefs

    fun getValue(key: String): String = getString(key)

    fun putString(key: String, value: String, useApply: Boolean = true) = putValue(key, value, useApply)

    fun markRatingDone() = setFirstFiveStarsShown()

    fun runOnce(code: String, action: () -> Unit) = showTutorialOnce(code, action)

    /**
     * The client's key on the server (the token) for the call preference.
     */
    fun deviceId(): String = token

    fun userKey(): String = token

    /**
     * Declared nullable but never null, since getString turns a missing key into "".
     */
    operator fun get(key: String): String? = getString(key)

    /**
     * A null value is stored as "", so reading it back gives the same result as an unset key.
     */
    operator fun set(key: String, value: String?) {
        putValue(key, value ?: "")
    }

    fun <T> save(key: String, value: T, useApply: Boolean = true) = putValue(key, value, useApply)

    fun <T> put(key: String, value: T, useApply: Boolean = true) = putValue(key, value, useApply)

    /**
     * Base URL of the firm directory (FirmGroupLoader); empty means the default.
     */
    val directoryUrl: String
        get() = getString("directoryUrl")

    /**
     * Base URL of the nearby-services search (LocationUpdateCallback); empty means the default.
     */
    val nearbyUrl: String
        get() = getString("nearbyUrl")

    /**
     * Base URL of the map search (YandexMapsApiSearcher); empty means the host GeoSuggestApi names.
     */
    val mapSearchUrl: String
        get() = getString("mapSearchUrl")

    /**
     * commit blocks until every key is removed, so the cleared state holds as soon as clear
     * returns.
     */
    @SuppressLint("ApplySharedPref")
    fun clear() {
        prefs.edit().clear().commit()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    /**
     * Both keys are written in one editor and applied together.
     */
    fun setFirstFiveStarsShown() {
        val editor = prefs.edit()
        editor.putBoolean("firstFiveStars", true)
        editor.putInt("lappver", 157)
        editor.apply()
    }

    /**
     * Only String, Int and Boolean are accepted; for example, put("a", 5L) passes a Long, logs the
     * error, writes nothing and returns false. useApply true writes asynchronously through apply,
     * false blocks through commit, and the returned value reports only whether the type was
     * accepted, never the result of commit.
     */
    fun <T> putValue(key: String, value: T, useApply: Boolean = true): Boolean {
        val editor = prefs.edit()
        var saved = true
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> {
                Log.e("SharedPrefManager", "Unexpected value type $value, can't save")
                saved = false
            }
        }
        if (saved) {
            if (useApply)
                editor.apply()
            else
                editor.commit()
        }
        return saved
    }

    /**
     * The flag is stored before the action runs, so each code triggers its action at most once
     * even if the action throws.
     */
    fun showTutorialOnce(tutorialCode: String, showTutorial: (() -> Unit)) {
        if (!prefs.getBoolean(tutorialCode, false)) {
            prefs.edit().putBoolean(tutorialCode, true).apply()
            showTutorial.invoke()
        }
    }
}
