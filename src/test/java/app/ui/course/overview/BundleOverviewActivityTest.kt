/*
 * Tests the bundle overview screen under Robolectric, opened from the launcher, against a stub
 * backend holding two active courses, with Physics listing Chemistry in bundleWith. open() signs
 * in the student, types a course id and taps show. click() taps a view and waits for a chosen text
 * view to fill. Buying goes through order, confirm, and a retry after the stub gateway marks the
 * payment paid.
 */
package app.ui.course.overview

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.idleUntil
import app.openFromLauncher
import co.april2019.tec.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import stubs.backend.gateway

@RunWith(RobolectricTestRunner::class)
class BundleOverviewActivityTest {
    private val backend = Backend().start()
    private val db = backend.db
    private val student = db.addUser("Asha", 1)
    private val chemistry = course("Chemistry", 300)
    /**
     * Physics is the course that is opened. Its bundleWith points at Chemistry, so the bundle
     * costs 500 + 300 = 800.
     */
    private val physics = course("Physics", 500).apply { add("bundleWith", JsonArray().apply { add(chemistry["id"]) }) }

    private fun course(name: String, price: Int) = db.insert("courses", JsonObject().apply {
        addProperty("name", name)
        addProperty("price", price)
        addProperty("status", 1)
    })

    @After
    fun stop() = backend.stop()

    private fun open(courseId: String): BundleOverviewActivity {
        backend.signIn(RuntimeEnvironment.getApplication(), student)
        val activity = openFromLauncher(BundleOverviewActivity::class.java, R.string.title_course_bundle)
        activity.findViewById<EditText>(R.id.course_id).setText(courseId)
        activity.findViewById<View>(R.id.show).performClick()
        return activity
    }

    private fun BundleOverviewActivity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

    private fun BundleOverviewActivity.click(id: Int, waitFor: Int = R.id.message, expected: String? = null): String {
        // Clearing the text first keeps the wait from passing on text left by an earlier step.
        findViewById<TextView>(waitFor).text = ""
        findViewById<View>(id).performClick()
        // expected lets a caller skip a different text that may appear first, as in the purchase
        // retry.
        idleUntil { textOf(waitFor).isNotEmpty() && (expected == null || textOf(waitFor) == expected) }
        return textOf(waitFor)
    }

    @Test
    fun buysTheBundleOnceTheGatewayHasThePayment() {
        val activity = open(physics["id"].asString)
        idleUntil { activity.textOf(R.id.price).isNotEmpty() }
        assertEquals("Bought together with: Chemistry", activity.textOf(R.id.overview))
        assertEquals("Price 800, coupon - −0, to pay 800", activity.textOf(R.id.price))
        assertEquals("Order order_4: CREATED", activity.click(R.id.buy, R.id.order))

        activity.findViewById<EditText>(R.id.payment_id).setText("pay_7")
        // Confirming before the gateway has the payment is refused.
        assertEquals("Your payment has not been received", activity.click(R.id.confirm))
        backend.gateway.markPaid("pay_7", "gw_4")
        activity.click(R.id.retry, expected = "Purchase complete")
        // Both courses now list the student first in their students arrays, read from the same row
        // objects the test inserted.
        assertEquals(listOf(student["id"], student["id"]), listOf(physics, chemistry).map { it.getAsJsonArray("students")[0] })
        // Once bought, nothing is recommended with it
        assertEquals("No course is recommended with this one", activity.click(R.id.show, R.id.overview))
    }

    @Test
    fun unknownCourseOffersARetry() {
        val activity = open("99")
        idleUntil { activity.textOf(R.id.message).isNotEmpty() }
        assertEquals("No course has the id 99", activity.textOf(R.id.message))
        // The new row has price 0 and no status, and retry then finds the id.
        db.insert("courses", JsonObject().apply { addProperty("id", 99); addProperty("name", "Biology"); addProperty("price", 0) })
        assertEquals("No course is recommended with this one", activity.click(R.id.retry, R.id.overview))
    }
}
