/*
 * Runs CourseManageActivity's tutor and buyer actions against a stub backend holding one
 * unpublished course, opened through openFromLauncher with the course id typed in. Results are
 * read from the view each action writes to, from toasts, or from the latest alert dialog. Side
 * effects are checked on the course record itself.
 */
package app.course.online.presenter

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.backend.gateway

@RunWith(RobolectricTestRunner::class)
class CourseManageActivityTest {
    private val backend = Backend().start()
    private val db = backend.db
    private val tutor = db.addUser("Ravi", 2)
    private val course = db.insert("courses", JsonObject().apply {
        addProperty("name", "Physics")
        addProperty("price", 500)
        addProperty("tutorId", tutor["id"].asInt)
        addProperty("status", 0)
        add("installments", JsonArray())
    })

    @After
    fun stop() = backend.stop()

    private fun open(user: JsonObject = tutor): CourseManageActivity {
        backend.signIn(RuntimeEnvironment.getApplication(), user)
        val activity = openFromLauncher(CourseManageActivity::class.java, R.string.title_course_manage)
        activity.type(R.id.course_id, course["id"].asString)
        return activity
    }

    private fun CourseManageActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun CourseManageActivity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Clears the watched view first, so the wait cannot be met by text left from an earlier
     * action. It then returns the first non-empty text.
     */
    private fun CourseManageActivity.click(id: Int, waitFor: Int = R.id.message): String {
        findViewById<TextView>(waitFor).text = ""
        findViewById<View>(id).performClick()
        idleUntil { textOf(waitFor).isNotEmpty() }
        return textOf(waitFor)
    }

    private fun toastAfter(action: () -> Unit): String {
        // Resetting the toast shadow means the wait sees only a toast raised by this action.
        ShadowToast.reset()
        action()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun tutorManagesTheCourse() {
        db.insert("batches", JsonObject().apply {
            addProperty("code", "PHY101")
            add("tabs", JsonArray().apply { add("live"); add("content") })
        })
        db.insert("surveys", JsonObject().apply {
            addProperty("orgCode", "valmera")
            addProperty("screen", "COURSE_DETAILS")
            addProperty("type", 0)
            addProperty("surveyHash", "abc")
        })
        val activity = open()
        assertEquals("Physics is published", toastAfter { activity.findViewById<View>(R.id.publish).performClick() })
        assertEquals("Your course is live: share it with your students", dialogMessage())
        // Featuring writes the tab list and opens a dialog. Afterwards both status and featured
        // are expected to be 1.
        assertEquals("Content · Live · Tests", activity.click(R.id.feature, R.id.tab_list))
        assertEquals("Physics is featured", dialogMessage())
        assertEquals(listOf(1, 1), listOf(course["status"].asInt, course["featured"].asInt))

        // Only edit_content is checked, so the saved permissions hold editContent 1 and
        // changePrice 0.
        activity.findViewById<CheckBox>(R.id.edit_content).isChecked = true
        assertEquals("Reseller permissions saved", toastAfter { activity.findViewById<View>(R.id.permissions).performClick() })
        assertEquals("{\"editContent\":1,\"changePrice\":0}", course["sharedPermissions"].toString())

        // A failed activation is retried as an activation
        activity.type(R.id.installment_id, "9")
        assertEquals("No instalment plan has the id 9", activity.click(R.id.installment))
        // Adding plan 9 to the course record lets the retried call succeed and set
        // activeInstallmentId.
        course.getAsJsonArray("installments").add(JsonObject().apply { addProperty("id", 9) })
        assertEquals("Instalment plan activated", activity.click(R.id.retry))
        assertEquals(9, course["activeInstallmentId"].asInt)

        activity.type(R.id.batch_code, "PHY101")
        // With a batch code typed, the tab order follows that batch's tabs, live then content.
        assertEquals("Live · Content", activity.click(R.id.tab_order, R.id.tab_list))
        assertEquals("Tell us what you think: survey abc", activity.click(R.id.survey_button, R.id.survey))
        assertEquals("Physics is deleted", toastAfter { activity.findViewById<View>(R.id.delete).performClick() })
        // Deleting is expected to finish the activity and empty the backend's courses table.
        idleUntil { activity.isFinishing }
        assertTrue(db.table("courses").isEmpty())
    }

    @Test
    fun buysTheCourseAtTheQuotedAmount() {
        val activity = open(db.addUser("Mira", 1))
        activity.type(R.id.amount, "450")
        // A typed amount that differs from the price is refused, with a toast naming the current
        // price of 500.
        assertEquals("The price is now 500", toastAfter { activity.findViewById<View>(R.id.buy).performClick() })
        activity.type(R.id.amount, "500")
        activity.click(R.id.buy, R.id.order)
        val order = db.find("orders") { true }!!
        // The signed payload is expected to start with the gateway order id and the amount,
        // separated by bars.
        assertTrue(activity.click(R.id.sign, R.id.payload).startsWith("${order["gatewayOrderId"].asString}|500|"))
        backend.gateway.markPaid("pay_3", order["gatewayOrderId"].asString)
        activity.type(R.id.payment_id, "pay_3")
        assertEquals("Purchase complete", activity.click(R.id.confirm))
    }

    @Test
    fun anotherTutorsCourseIsLeftAsItIs() {
        // This is a second user with role 2, like the tutor, who does not own the course.
        // Publishing shows no message, so the wait is on the progress view hiding, and the status
        // stays 0.
        val activity = open(db.addUser("Kiran", 2))
        activity.findViewById<View>(R.id.publish).performClick()
        idleUntil { activity.findViewById<View>(R.id.progress).visibility == View.GONE }
        assertEquals(0, course["status"].asInt)
        assertEquals("", activity.textOf(R.id.message))
    }
}
