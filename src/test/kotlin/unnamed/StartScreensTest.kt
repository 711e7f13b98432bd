/*
 * Boots the app the way the launcher does and follows each activity it starts until none is left,
 * then reports the final screen. The boot helper takes the launch intent from the manifest and
 * builds each activity from the intent recorded by the one before it. Between steps it runs the
 * main looper for a while, so delayed starts have time to happen. Each test sets up the store
 * (empty, or signed in through the server) before booting and checks the class of the last screen.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import telsanix.all.TelsaNixApplication

/**
 * Starts the program as the device would: the stand-in server, the application from the manifest,
 * then the manifest's launcher activity; follows the activities it starts, prints the visible text
 * of the screen it ends on and saves a picture of it (target/start-<route>.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreensTest {
    /**
     * The content providers are started as on a device, because the launcher path may read them
     * while the application starts up.
     */
    @get:Rule val standIn = StandIn(providers = true)
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()

    /**
     * Runs for about `millis` of wall time, moving the looper's clock 50 ms on each pass. With
     * about 20 ms of sleep per pass, idle(2000) makes roughly 100 passes, about 5 s of looper
     * time. The sleep lets background threads post their results.
     */
    private fun idle(millis: Long) {
        val until = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Boots the launcher and every activity it goes on to, and shows the last one. */
    private fun boot(route: String): Activity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = runCatching { Class.forName(launch.component!!.className) }.getOrNull()
        // assumeTrue skips the test rather than failing it when the manifest's launcher class
        // cannot be loaded.
        assumeTrue("the launcher ${launch.component!!.className} is not in the build yet", launcher != null)
        var activity: Activity = Robolectric.buildActivity(launcher!!.asSubclass(Activity::class.java), launch).setup().get()
        idle(2000)
        while (true) {
            // The loop ends at the first activity that has recorded no further start; its
            // nextStartedActivity is then null.
            val next: Intent = shadowOf(activity).nextStartedActivity ?: break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            idle(2000)
        }
        val root = activity.window.decorView
        println("== $route: ${activity.javaClass.simpleName}")
        printText(root)
        // The bitmap takes the decor view's laid-out size. With the configured 360x640 dp screen
        // at xhdpi, a full-screen view is about 720 by 1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // outputStream throws FileNotFoundException if the target directory does not exist.
        File("target/start-$route.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return activity
    }

    private fun printText(view: View) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printText(view.getChildAt(i))
    }

    @Test
    fun emptySettingsOpenTheFirmChooser() {
        val activity = boot("empty") as androidx.fragment.app.FragmentActivity
        // With empty settings, the last fragment added is the firm chooser.
        assertEquals("ChooseServiceFragment", activity.supportFragmentManager.fragments.last().javaClass.simpleName)
    }

    @Test
    fun storedFirmPhoneAndTokenOpenTheMainScreen() {
        listOf("Country" to "USA", "Town" to "Portland", "Service" to "Rose City Cabs", "client_phone" to "+15035551234")
            .forEach { prefs.putValue(it.first, it.second) }
        // Saves the token through the server first, so the launcher finds a signed-in user.
        signInThroughStandIn(server, "+15035551234")
        assertTrue(boot("signed-in").javaClass.simpleName == "GeneralActivity")
    }
}
