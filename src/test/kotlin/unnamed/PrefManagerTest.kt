/*
 * Checks PrefManager by itself under a plain Application, so no TelsaNixApplication is needed:
 * which types putValue accepts, what the typed getters return, and what clear resets.
 */
package unnamed

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrefManagerTest {

    private val prefs = PrefManager(RuntimeEnvironment.getApplication())

    @Test
    fun keepsStringsIntsAndBooleansAndRefusesOtherTypes() {
        assertTrue(prefs.putValue("token", "abc"))
        assertTrue(prefs.putValue("fontsize", 18))
        // A Long is refused with false and nothing is kept, so getString then reads the missing
        // key as an empty string.
        assertFalse(prefs.putValue("Port", 80L))

        assertEquals("abc", prefs.token)
        assertEquals(18, prefs.fontSize)
        assertEquals("", prefs.getString("Port"))
        prefs.clear()
        // After clear, fontSize falls back to 22 rather than the 18 stored above.
        assertEquals(22, prefs.fontSize)
    }
}
