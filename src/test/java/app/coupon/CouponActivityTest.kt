/*
 * Checks CouponActivity's result messages against coupons stored in a stub backend. Each apply()
 * signs in afresh, opens a new activity, submits a code and waits for the message view to fill.
 * Expiry times are set one minute either side of the current time, in milliseconds.
 */
package app.coupon

import android.widget.EditText
import android.widget.TextView
import app.coupon.mvp.CouponActivity
import app.idleUntil
import co.april2019.tec.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class CouponActivityTest {
    private val backend = Backend().start()
    private val user = backend.db.addUser("Asha", 1)

    @After
    fun stop() = backend.stop()

    private fun coupon(code: String, expiresAt: Long) = backend.db.insert("coupons", JsonObject().apply {
        addProperty("code", code)
        addProperty("expiresAt", expiresAt)
    })

    private fun apply(code: String): String {
        backend.signIn(RuntimeEnvironment.getApplication(), user)
        val activity = Robolectric.buildActivity(CouponActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.coupon_code).setText(code)
        activity.findViewById<TextView>(R.id.apply_coupon).performClick()
        val message = activity.findViewById<TextView>(R.id.message)
        // Waits only until some text appears, so the first message shown is the one returned.
        idleUntil { message.text.isNotEmpty() }
        return message.text.toString()
    }

    @Test
    fun validCodeIsApplied() {
        coupon("SAVE10", System.currentTimeMillis() + 60_000)
        // The coupon is stored as SAVE10 but typed in lower case, so lookup is expected to ignore
        // case while the message echoes the code as typed.
        assertEquals("Coupon save10 applied", apply("save10"))
    }

    @Test
    fun expiredCodeShowsTheReplysErrorAndUnknownOrUnsentCodesAreInvalid() {
        coupon("OLD", System.currentTimeMillis() - 60_000)
        assertEquals("The coupon OLD has expired", apply("OLD"))
        assertEquals("NOPE is not a valid coupon code", apply("NOPE"))
        // With the user's record removed from the backend, even an unexpired stored code is
        // reported invalid.
        backend.db.table("users").remove(user)
        coupon("SAVE10", System.currentTimeMillis() + 60_000)
        assertEquals("SAVE10 is not a valid coupon code", apply("SAVE10"))
    }
}
