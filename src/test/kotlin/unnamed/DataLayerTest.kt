/*
 * Each test signs in with signInThroughStandIn against the StandIn rule's server, then checks what
 * the application's components kept. The first checks the token in the store from
 * getBaseComponent. The second checks the options loaded by the user component's repository
 * against the rows in the Room table.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import telsanix.all.TelsaNixApplication
import telsanix.all.TelsaNixDatabase

/** Sign-in and the options table through the app's object graph, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * JUnit 4 builds a new test instance per method, so each test gets its own StandIn.
     */
    @get:Rule val standIn = StandIn()
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()

    @Test
    fun signsInWithTheSmsCodeAndKeepsTheToken() {
        val token = signInThroughStandIn(server, "+15035551234")
        assertEquals(token, prefs.token)
    }

    @Test
    fun keepsTheFirmsOptionsInTheRoomTable() {
        signInThroughStandIn(server, "+15035551234")
        var options: List<Option>? = null
        app.getUserComponent().optionsRepositoryProvider.get().loadData({ options = it }, { throw it })
        awaitMain { options != null }
        assertTrue(options!!.isNotEmpty())
        var stored: List<Option>? = null
        // The read runs on another thread and is joined, since Room refuses main-thread queries by
        // default.
        Thread { stored = TelsaNixDatabase.getInstance(app).userDao().getOptions() }.apply { start(); join() }
        // Compared as sets, so row order in the table does not matter.
        assertEquals(options!!.toSet(), stored!!.toSet())
    }
}
