/*
 * Drives the store tabs screen under Robolectric against a stub backend whose tables each test
 * fills before opening the activity. Every open() signs the user in and builds a fresh activity,
 * and idleUntil then waits for the loaded text before any assertion. The application's
 * shouldShowSurvey flag is static state shared across opens and tests, so it is set to true before
 * each test. The deeplink test sets it again itself wherever it expects a survey to be allowed
 * once more.
 */
package app.store

import android.view.View
import android.widget.TextView
import app.idleUntil
import app.notifications.landing.NotificationsActivity
import app.screenText
import app.store.tabs.StoreTabsActivity
import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class StoreTabsActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own started backend, and
     * stop() stops it after the test.
     */
    private val backend = Backend().start()
    private val user = backend.db.addUser("Asha", 1)

    @Before
    fun newRun() {
        // Without this reset, a survey used up by an earlier test would stay hidden here.
        ValmeraApplication.shouldShowSurvey = true
    }

    @After
    fun stop() = backend.stop()

    private fun tab(name: String) = backend.db.insert("storeTabs", JsonObject().apply { addProperty("name", name) })

    /**
     * The shown survey text carries surveyHash, as the first test expects "S-H1". deeplinkHash is
     * the bare hash that the deeplink test changes to make the same survey count as new.
     */
    private fun survey(type: Int, hash: String) = backend.db.insert("surveys", JsonObject().apply {
        addProperty("orgCode", "valmera")
        addProperty("screen", "COURSE")
        addProperty("type", type)
        addProperty("surveyHash", "S-$hash")
        addProperty("deeplinkHash", hash)
        add("deeplink", JsonObject().apply { addProperty("screen", "NOTIFICATIONS") })
    })

    private fun open(): StoreTabsActivity {
        backend.signIn(RuntimeEnvironment.getApplication(), user)
        return Robolectric.buildActivity(StoreTabsActivity::class.java).setup().get()
    }

    private fun StoreTabsActivity.message() = findViewById<TextView>(R.id.message).text.toString()

    @Test
    fun tabsAndTheSurveyShow() {
        tab("Science")
        tab("Maths")
        survey(0, "H1")
        val activity = open()
        val survey = activity.findViewById<TextView>(R.id.survey)
        // Both conditions are awaited, since seeing one of them does not prove the other has
        // loaded.
        idleUntil { survey.text.isNotEmpty() && "Maths" in screenText(activity) }
        assertTrue(screenText(activity).containsAll(listOf("Science", "Maths")))
        assertEquals("Tell us what you think: survey S-H1", survey.text.toString())
    }

    @Test
    fun emptyStoreShowsTheServersMessageAndOtherErrorsRetry() {
        val empty = open()
        idleUntil { empty.message().isNotEmpty() }
        assertEquals("The store has no courses yet", empty.message())

        // With the signed-in user gone from the table, the next load fails with the sign-in
        // message instead of a list.
        backend.db.table("users").remove(user)
        val activity = open()
        idleUntil { activity.message() == "Please sign in again" }
        // The same user row comes back, and the tab exists only after the failure, so seeing
        // "Science" proves that retry fetched again.
        backend.db.insert("users", user)
        tab("Science")
        activity.findViewById<View>(R.id.retry).performClick()
        idleUntil { "Science" in screenText(activity) }
    }

    @Test
    fun surveyDeeplinkOpensOncePerRunAndOncePerHash() {
        tab("Science")
        val row = survey(1, "H1")
        // Opens a fresh activity and returns the class name of the activity it started, or null
        // when it started none.
        fun opened(expected: Boolean): String? {
            val activity = open()
            // With no start to wait for, the pause gives a late start time to happen, so a null
            // result is not just an early read.
            if (!expected) Thread.sleep(500)
            // peekNextStartedActivity leaves the intent in place, and nextStartedActivity below
            // then consumes it.
            idleUntil { "Science" in screenText(activity) && (!expected || shadowOf(activity).peekNextStartedActivity() != null) }
            return shadowOf(activity).nextStartedActivity?.component?.className
        }
        assertEquals(NotificationsActivity::class.java.name, opened(true))
        // The flag was used up by the first open, so the same survey starts nothing.
        assertNull(opened(false))
        ValmeraApplication.shouldShowSurvey = true
        // The flag is back, but H1 has already been opened, so still nothing starts.
        assertNull(opened(false))
        // Editing the row that insert returned changes what the next load serves, giving the
        // survey a new hash.
        row.addProperty("deeplinkHash", "H2")
        ValmeraApplication.shouldShowSurvey = true
        assertEquals(NotificationsActivity::class.java.name, opened(true))
    }
}
