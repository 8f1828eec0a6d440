/*
 * Drives WelleNiaActivity, a home screen made of cards, against an in-memory database. Each test
 * seeds homeCards and schedules rows and opens the activity signed in or not. It then waits with
 * idleUntil until the visible card slots or the message view match. The card and schedule helpers
 * build JSON rows whose type, cacheKey, title and items fields the screen reads. Retries are
 * tested by changing the database between clicks, so each retried load sees the new data.
 */
package app.wellenia.presenter

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.idleUntil
import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class WelleNiaActivityTest {
    private val backend = Backend().start()
    private val db = backend.db
    private val student = db.addUser("Asha", 1)
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the text a slot shows when its card could not be loaded, and several tests compare
     * slot texts against it.
     */
    private val failed = app.getString(R.string.card_failed)

    @After
    fun stop() = backend.stop()

    /**
     * Returns the inserted row so a test can add fields such as revamp, apiKey or categoryId
     * afterwards. A null title leaves the property out entirely.
     */
    private fun card(type: String, key: String, title: String?, vararg items: String) = db.insert("homeCards", JsonObject().apply {
        addProperty("type", type)
        addProperty("cacheKey", key)
        title?.let { addProperty("title", it) }
        add("items", JsonArray().apply { items.forEach { add(it) } })
    })

    private fun schedule(vararg items: String) = db.insert("schedules", JsonObject().apply {
        // Ties the schedule to the student created above through the id the database gave that
        // user.
        addProperty("studentId", student["id"].asString)
        addProperty("title", "Your week")
        add("items", JsonArray().apply { items.forEach { add(it) } })
    })

    /**
     * Signing in must come before building the activity, because setup() runs the lifecycle that
     * starts the first loads.
     */
    private fun open(signedIn: Boolean = true): WelleNiaActivity {
        if (signedIn) backend.signIn(app, student)
        return Robolectric.buildActivity(WelleNiaActivity::class.java).setup().get()
    }

    /**
     * Hidden slots are skipped, so a card the screen does not show drops out of the list instead
     * of leaving a gap.
     */
    private fun WelleNiaActivity.slots(): List<String> = findViewById<LinearLayout>(R.id.cards).let { cards ->
        (0 until cards.childCount).map { cards.getChildAt(it) as TextView }
            .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
    }

    /**
     * Polls instead of asserting once, because loads finish asynchronously after setup returns.
     */
    private fun WelleNiaActivity.showsSlots(vararg texts: String) = idleUntil { slots() == texts.toList() }

    private fun WelleNiaActivity.message() = findViewById<TextView>(R.id.message).text.toString()

    private fun WelleNiaActivity.retry() = findViewById<Button>(R.id.retry).performClick()

    @Test
    fun showsEachCardInTheListsOrderAndChecksTheDevice() {
        card("TEXT_LIST", "news", "News", "Exams moved", "New batch")
        card("INFO_1", "tips", "Tips", "Sleep well").addProperty("revamp", true)
        card("UPCOMING_LIVE_CLASSES", "live", "Live today", "Physics at 5")
        // A YOUR_SCHEDULE card with no title takes its title and items from the schedules row,
        // which gives "Your week" followed by "Maths on Monday".
        card("YOUR_SCHEDULE", "week", null)
        // The SAFETY_NET card adds no slot. It leads instead to a single attestations row, and the
        // test waits until that row is marked verified.
        card("SAFETY_NET", "device", null).addProperty("apiKey", "key-1")
        // This card is not among the expected slots below, because the student has chosen no
        // category yet.
        card("TEXT_LIST", "chem", "Chemistry").addProperty("categoryId", 99)
        schedule("Maths on Monday")

        // Four slots appear in insertion order; the SAFETY_NET and category cards add none.
        open().showsSlots("News\nExams moved\nNew batch", "Tips\nSleep well", "Live today\nPhysics at 5", "Your week\nMaths on Monday")
        val attestation = db.table("attestations").single()
        idleUntil { attestation.has("verified") }
        assertTrue(attestation["verified"].asBoolean)
        // The nonce the app keeps on its application instance must match the one the backend
        // recorded.
        assertEquals(attestation["nonce"].asString, ValmeraApplication.instance().safetyNetResponse?.nonce)
    }

    @Test
    fun retryRunsTheFailedListOrCardAgain() {
        val live = card("LIVE", "live", null, "Physics at 5")
        val home = open(signedIn = false)
        // Opened without a signed-in user, the first load fails with this message.
        idleUntil { home.message() == "Please sign in again" }

        // Once the user is signed in, retry replays the failed load. The LIVE card has no title
        // yet, so its slot shows the failure text.
        backend.signIn(app, student)
        home.retry()
        home.showsSlots(failed)
        assertEquals("The card live is not ready yet", home.message())

        // Changing the stored row in place is enough for the next retry to pick up the title.
        live.addProperty("title", "Live today")
        home.retry()
        home.showsSlots("Live today\nPhysics at 5")
    }

    @Test
    fun retryOfTheScheduleLoadsTheScheduleAndKeepsTheCards() {
        card("TEXT_LIST", "news", "News")
        card("YOUR_SCHEDULE", "week", null)
        val home = open()
        // The schedule card fails because no schedules row exists, while the news card still
        // loads.
        home.showsSlots("News", failed)
        assertEquals("Your schedule is not made yet", home.message())

        schedule("Maths on Monday")
        // This retry reloads only the schedule, and the News slot stays where it was.
        home.retry()
        home.showsSlots("News", "Your week\nMaths on Monday")
    }

    @Test
    fun aSlotFailsWithoutACacheKeyOrWithoutData() {
        // An empty cacheKey makes this slot fail even though the row exists.
        card("TEXT_LIST", "", "Nameless")
        val news = card("TEXT_LIST", "news", "News")
        val home = open()
        home.showsSlots(failed, "News")

        // With the news row gone, loading its slot directly through the presenter turns it into a
        // failed slot too. The second argument matches that slot's position.
        db.table("homeCards").remove(news)
        home.presenter.loadTextList("query homeCard { card { title } }", 1, "news")
        home.showsSlots(failed, failed)
    }

    @Test
    fun aChosenCategoryRefreshesTheCardsAndAFailedChoiceOffersNoRetry() {
        val chemistry = db.insert("categories", JsonObject().apply { addProperty("name", "Chemistry") })
        card("TEXT_LIST", "news", "News")
        card("TEXT_LIST", "chem", "Chemistry", "Lab at 3").add("categoryId", chemistry["id"])
        val home = open()
        home.showsSlots("News")

        // Clicking with the category field empty fails with a prompt to choose one and leaves
        // nothing for Retry to replay.
        home.findViewById<Button>(R.id.choose_category).performClick()
        idleUntil { home.message() == "Choose a category" }
        // The failed choice left nothing to replay: no Retry
        assertEquals(View.GONE, home.findViewById<View>(R.id.retry).visibility)

        // Entering the id the database gave the category and clicking again adds the chemistry
        // card and stores that id in the user's categories array.
        home.findViewById<EditText>(R.id.category_id).setText(chemistry["id"].asString)
        home.findViewById<Button>(R.id.choose_category).performClick()
        home.showsSlots("News", "Chemistry\nLab at 3")
        assertEquals(JsonArray().apply { add(chemistry["id"]) }, student["categories"])
    }
}
