/*
 * Exercises ContentActivity's paged list, purchase flow, offline copies and content opening
 * against a stub backend. The backend is seeded with one priced course and 25 lessons, of which
 * only the first two are free. Tests enrol the student or not, type the course id, press buttons,
 * and wait on row or message text. Side effects are then checked in backend tables and
 * preferences. Rows are read from each child's content_name text, so an offline state appears as a
 * suffix on that label.
 */
package app.course.content

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.idleUntil
import co.april2019.tec.R
import co.valmera.app.data.remote.config.ApiConfig
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.backend.gateway

@RunWith(RobolectricTestRunner::class)
class ContentActivityTest {
    private val backend = Backend().start()
    private val student = backend.db.addUser("Asha", 1)
    private val course = backend.db.insert("courses", JsonObject().apply {
        addProperty("name", "Physics")
        addProperty("price", 500)
        add("students", JsonArray())
    })
    /**
     * Only lesson 1's URL ends in lesson1.txt, the file name that openLessonWithItsFile inserts.
     */
    private val lessons = (1..25).map { n ->
        backend.db.insert("content", JsonObject().apply {
            addProperty("courseId", course["id"].asInt)
            addProperty("name", "Lesson $n")
            addProperty("free", n <= 2)
            addProperty("contentType", 2)
            addProperty("url", "${ApiConfig.getBaseUrl()}/files/lesson$n.txt")
        })
    }

    @After
    fun stop() = backend.stop()

    private fun open(): ContentActivity {
        backend.signIn(RuntimeEnvironment.getApplication(), student)
        return Robolectric.buildActivity(ContentActivity::class.java).setup().get().apply {
            findViewById<EditText>(R.id.course_id).setText(course["id"].asString)
        }
    }

    /**
     * Mutates the stored course record directly, so the enrolment takes effect without any
     * request.
     */
    private fun enrol() = course.getAsJsonArray("students").add(student["id"].asInt)

    /** The enrolled student's content list, loaded, with the file of its lesson on the backend. */
    private fun openLessonWithItsFile(): ContentActivity {
        enrol()
        backend.db.insert("files", JsonObject().apply {
            addProperty("name", "lesson1.txt")
            addProperty("type", "text/plain")
            addProperty("text", "Forces and motion")
        })
        val screen = open()
        screen.click(R.id.load)
        idleUntil { screen.rows().isNotEmpty() }
        return screen
    }

    /**
     * Returns every row's label in order; an empty list means nothing has loaded yet.
     */
    private fun ContentActivity.rows(): List<String> {
        val items = findViewById<LinearLayout>(R.id.items)
        return (0 until items.childCount).map { items.getChildAt(it).findViewById<TextView>(R.id.content_name).text.toString() }
    }

    private fun ContentActivity.message() = findViewById<TextView>(R.id.message).text.toString()

    private fun ContentActivity.click(id: Int) = findViewById<Button>(id).performClick()

    @Test
    fun studentPagesTheCoursesContent() {
        enrol()
        val screen = open()
        screen.click(R.id.load)
        // The first page holds 20 rows and More brings the remaining 5. The More button is
        // expected to be hidden once all 25 are shown.
        idleUntil { screen.rows().size == 20 }
        screen.click(R.id.more)
        idleUntil { screen.rows().size == 25 }
        assertEquals((1..25).map { "Lesson $it" }, screen.rows())
        assertTrue(!screen.findViewById<Button>(R.id.more).isShown)
    }

    @Test
    fun notBoughtShowsTheServersMessageAndTheFreeContent() {
        val screen = open()
        screen.click(R.id.load)
        // Without enrolment, the server's message is shown and purchase is flagged as required.
        // Asking for free content only then lists just the two free lessons.
        idleUntil { screen.message().isNotEmpty() }
        assertEquals("Buy Physics to see all of its content", screen.message())
        assertTrue(screen.isPurchaseRequired())
        screen.findViewById<CheckBox>(R.id.free_only).isChecked = true
        screen.click(R.id.load)
        idleUntil { screen.rows().isNotEmpty() }
        assertEquals(listOf("Lesson 1", "Lesson 2"), screen.rows())
    }

    @Test
    fun purchaseIsConfirmedOnlyOncePaidAndThenShowsTheContent() {
        backend.db.insert("orders", JsonObject().apply {
            addProperty("orderId", "order_7")
            addProperty("gatewayOrderId", "gw_7")
            addProperty("userId", student["id"].asInt)
            add("courseIds", JsonArray().apply { add(course["id"].asInt) })
            addProperty("amount", 500)
            addProperty("state", "CREATED")
        })
        val screen = open()
        screen.click(R.id.load)
        idleUntil { screen.isPurchaseRequired() }
        screen.findViewById<EditText>(R.id.order_id).setText("order_7")
        screen.findViewById<EditText>(R.id.transaction_id).setText("pay_1")
        screen.findViewById<EditText>(R.id.amount).setText("500")
        screen.findViewById<CheckBox>(R.id.save_state).isChecked = true
        screen.click(R.id.confirm_purchase)
        // Confirming before the gateway records pay_1 against gw_7 is expected to fail with this
        // message.
        idleUntil { screen.message() == "Your payment has not been received" }

        backend.gateway.markPaid("pay_1", "gw_7")
        // After markPaid, Retry is expected to complete the purchase and load the first page. The
        // student is then enrolled exactly once.
        screen.click(R.id.retry)
        idleUntil { screen.rows().size == 20 }
        assertEquals(listOf(student["id"]), course.getAsJsonArray("students").toList())
        val prefs = screen.getSharedPreferences("valmera_pref", 0).getString("PREF_KEY_OVERVIEW_STATES", null)
        // With save_state checked, completing the purchase is expected to leave this state
        // selection in preferences.
        assertEquals("""{"selectedStateKey":"KA","selectedState":"Karnataka"}""", prefs)
    }

    @Test
    fun failedPageIsLoadedAgainOnRetry() {
        val screen = open()
        // Course 99 does not exist yet, so the first load fails. Inserting it with the student
        // already enrolled and pressing Retry should load its single item.
        screen.findViewById<EditText>(R.id.course_id).setText("99")
        screen.click(R.id.load)
        idleUntil { screen.message() == "No such course" }
        backend.db.insert("courses", JsonObject().apply {
            addProperty("id", 99)
            addProperty("name", "Chemistry")
            add("students", JsonArray().apply { add(student["id"].asInt) })
        })
        backend.db.insert("content", JsonObject().apply {
            addProperty("courseId", 99)
            addProperty("name", "Atoms")
        })
        screen.click(R.id.retry)
        idleUntil { screen.rows().isNotEmpty() }
        assertEquals(listOf("Atoms"), screen.rows())
    }

    @Test
    fun contentKeptOfflineShowsItsDownloadUntilRemoved() {
        val screen = openLessonWithItsFile()
        // downloads wait for a network that reaches the internet
        val network = screen.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val row = screen.findViewById<LinearLayout>(R.id.items).getChildAt(0)
        // The row view is taken once, but its label is re-read through rows() until it reports
        // 100%. Removal then restores the plain name.
        row.findViewById<Button>(R.id.keep_offline).performClick()
        idleUntil(20000) { screen.rows()[0] == "Lesson 1 (offline 100%)" }
        row.findViewById<Button>(R.id.remove_offline).performClick()
        idleUntil { screen.rows()[0] == "Lesson 1" }
    }

    @Test
    fun openedContentPostsItsEventAndOpensItsDocument() {
        val screen = openLessonWithItsFile()
        screen.findViewById<LinearLayout>(R.id.items).getChildAt(0).findViewById<TextView>(R.id.content_name).performClick()
        // The result of idleUntil is ignored; the started activity is taken from the shadow once
        // one is queued.
        val started = idleUntil { shadowOf(screen).peekNextStartedActivity() != null }.let { shadowOf(screen).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, started.action)
        // Opening content is expected to download the lesson's file, toast, and open it with
        // ACTION_VIEW. It should also post one event whose folderId is -1.
        assertEquals("File downloaded", ShadowToast.getTextOfLatestToast())
        // single() fails on zero or several rows, so exactly one event is required.
        val event = backend.db.table("contentEvents").single()
        assertEquals(listOf(course["id"].asInt, lessons[0]["id"].asInt, -1, 2, student["id"].asInt),
            listOf("courseId", "contentId", "folderId", "contentType", "userId").map { event[it].asInt })
    }

    @Test
    fun documentThatFailsToDownloadOpensInTheViewerWithoutAnError() {
        enrol()
        val screen = open()
        screen.click(R.id.load)
        idleUntil { screen.rows().isNotEmpty() }
        // Lesson 1 is removed from the backend after the list has loaded, so its row stays on
        // screen while its download fails.
        backend.db.table("content").remove(lessons[0])
        screen.findViewById<LinearLayout>(R.id.items).getChildAt(0).findViewById<TextView>(R.id.content_name).performClick()
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val started = shadowOf(screen).nextStartedActivity
        // A failed download falls back to the PDF viewer with the lesson's URL. The failure is
        // reported by toast only, so the message view stays empty.
        assertEquals(PdfViewerActivity::class.java.name, started.component?.className)
        assertEquals(lessons[0]["url"].asString, started.getStringExtra("PARAM_DOC_URL"))
        assertEquals("Downloading failed, please try again", ShadowToast.getTextOfLatestToast())
        assertEquals("", screen.message())
    }
}
