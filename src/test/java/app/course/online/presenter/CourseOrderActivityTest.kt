/*
 * Runs CourseOrderActivity against a stub backend with one published course, one share-app entry,
 * and a claimed discount of 100 for the student on that course. open() signs in, launches the
 * screen, types a course id and presses Show before the test's own steps. Tests then drive buy,
 * sign, confirm and retry, and check the order and course records directly.
 */
package app.course.online.presenter

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.idleUntil
import app.openFromLauncher
import co.april2019.tec.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.gateway

@RunWith(RobolectricTestRunner::class)
class CourseOrderActivityTest {
    private val backend = Backend().start()
    private val db = backend.db
    private val student = db.addUser("Asha", 1)
    private val course = db.insert("courses", JsonObject().apply {
        addProperty("name", "Physics")
        addProperty("price", 500)
        addProperty("tutorId", db.addUser("Ravi", 2)["id"].asInt)
        addProperty("status", 1)
    })

    init {
        db.insert("shareApps", JsonObject().apply { addProperty("type", "WHATSAPP"); addProperty("appName", "WhatsApp") })
        db.insert("redeems", JsonObject().apply {
            addProperty("userId", student["id"].asInt)
            addProperty("code", "SAVE100")
            addProperty("discount", 100)
            add("courseIds", JsonArray().apply { add(course["id"]) })
            addProperty("state", "CLAIMED")
        })
    }

    @After
    fun stop() = backend.stop()

    private fun open(courseId: Int = course["id"].asInt): CourseOrderActivity {
        backend.signIn(RuntimeEnvironment.getApplication(), student)
        val activity = openFromLauncher(CourseOrderActivity::class.java, R.string.title_course_order)
        activity.findViewById<EditText>(R.id.course_id).setText(courseId.toString())
        activity.findViewById<View>(R.id.show).performClick()
        return activity
    }

    private fun CourseOrderActivity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Clears the watched view, clicks, and waits for non-empty text, or for the exact expected
     * text when one is given, since an action may show another message first.
     */
    private fun CourseOrderActivity.click(id: Int, waitFor: Int = R.id.message, expected: String? = null): String {
        findViewById<TextView>(waitFor).text = ""
        findViewById<View>(id).performClick()
        idleUntil { textOf(waitFor).isNotEmpty() && (expected == null || textOf(waitFor) == expected) }
        return textOf(waitFor)
    }

    @Test
    fun buysTheCourseOnceTheGatewayHasThePayment() {
        val activity = open()
        idleUntil { activity.textOf(R.id.price).isNotEmpty() }
        // The claimed discount is applied: 500 − 100 gives 400, and the order is created for that
        // amount.
        assertEquals("Price 500, coupon SAVE100 −100, to pay 400", activity.textOf(R.id.price))
        activity.findViewById<EditText>(R.id.state).setText("Karnataka")
        activity.click(R.id.buy, R.id.order)
        val order = db.find("orders") { true }!!
        assertEquals(400, order["amount"].asInt)
        assertTrue(activity.click(R.id.sign, R.id.payload).startsWith("${order["gatewayOrderId"].asString}|400|"))

        activity.findViewById<EditText>(R.id.payment_id).setText("pay_1")
        // The confirmation fails before markPaid. Retry after it waits for the exact success text,
        // and the student is then listed in the course.
        assertEquals("Your payment has not been received", activity.click(R.id.confirm))
        backend.gateway.markPaid("pay_1", order["gatewayOrderId"].asString)
        activity.click(R.id.retry, expected = "Purchase complete")
        assertEquals(JsonArray().apply { add(student["id"]) }, course["students"])
        // A paid order has nothing left to sign, and the chosen state comes back with the overview
        assertEquals("Some error occurred", activity.click(R.id.sign))
        assertEquals("Physics: 500\nYour state: Karnataka", activity.click(R.id.show, R.id.overview, "Physics: 500\nYour state: Karnataka"))
    }

    @Test
    fun sharesTheCourseLinkThroughTheChosenApp() {
        val activity = open()
        val links = activity.findViewById<RecyclerView>(R.id.share_links)
        // Two rows are expected: the stored share app, followed by a More apps entry.
        idleUntil { links.childCount == 2 }
        assertEquals("More apps", links.getChildAt(1).findViewById<TextView>(R.id.tv_share_name).text)
        links.getChildAt(0).findViewById<View>(R.id.ll_share_course).performClick()
        // Clicking the first row starts an intent whose EXTRA_INTENT holds the share intent
        // carrying the link text.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Learn Physics with me: /course/${course["id"]}",
            shared.getStringExtra(Intent.EXTRA_TEXT)!!.replace(Regex("http://[^/]+"), ""))
    }

    @Test
    fun unknownOrHiddenCourse() {
        // The overview's 404 offers a retry; the price query's error is shown as it is
        val unknown = open(99)
        idleUntil { unknown.textOf(R.id.message).isNotEmpty() }
        assertEquals("No course has the id 99", unknown.textOf(R.id.message))
        // The overview alone: its Retry loads it once the course is there, and no error stays
        val retried = openFromLauncher(CourseOrderActivity::class.java, R.string.title_course_order)
        // Loads only the overview through the presenter, instead of pressing Show.
        retried.presenter.loadOverview(99, false)
        idleUntil { retried.findViewById<View>(R.id.retry).visibility == View.VISIBLE }
        // deepCopy leaves the original course record untouched while the copy gets id 99 and a new
        // name.
        db.insert("courses", course.deepCopy().apply { addProperty("id", 99); addProperty("name", "Optics") })
        assertEquals("Optics: 500", retried.click(R.id.retry, R.id.overview))
        assertEquals("" to View.GONE, retried.textOf(R.id.message) to retried.findViewById<View>(R.id.retry).visibility)
        // An unpublished course (406) shows no overview and no error
        course.addProperty("status", 0)
        val hidden = open()
        // The wait is on the price line, which still fills for a hidden course.
        idleUntil { hidden.textOf(R.id.price).isNotEmpty() }
        assertEquals("", hidden.textOf(R.id.overview) + hidden.textOf(R.id.message))
    }
}
