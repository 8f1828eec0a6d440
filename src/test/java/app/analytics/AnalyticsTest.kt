/*
 * Robolectric tests of what the app hands to the UXCam and WebEngage stubs: a stub backend with
 * one signed-in user, the launch event built from a stored course offer, and screen events whose
 * keys are lower-cased and whose values are turned into strings.
 */
package app.analytics

import app.analytics.webengage.WebEngageTrackerLaunch
import app.analytics.webengage.WebEngageTrackerPlain
import app.platform.core.data.analytics.AnalyticsTracker
import co.valmera.app.ValmeraApplication
import com.uxcam.UXCam
import com.webengage.sdk.android.WebEngage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val app = RuntimeEnvironment.getApplication() as ValmeraApplication
    private val backend = Backend().start()
    private val user = backend.db.addUser("Asha", 1)
    private val userId = user["id"].asInt
    /**
     * WebEngage.get() is shared by all tests, so each test instance clears the recorded events
     * before it runs.
     */
    private val events = WebEngage.get().analytics().events.apply { clear() }

    @After
    fun stop() = backend.stop()

    /**
     * Its userID decides whether the launch event carries the offer: an offer for a different user
     * is left out.
     */
    private fun offer(forUser: Int) = """{"userID":$forUser,"orgName":"Valmera","courseID":12,"courseName":"Physics",
        "hasCoupon":true,"coursePrice":900.0,"finalAmount":700.0,"maxDiscount":200.0,"couponCode":"SAVE200"}"""

    /**
     * The properties that every WebEngage event carries for the signed-in user, all as strings.
     */
    private val common = mapOf("current_user_id" to "$userId", "user_type" to "1", "org_id" to "1", "org_code" to "valmera")

    @Test
    fun appStartIdentifiesTheUserAndSendsTheLaunchEventWithTheirCourseOffer() {
        backend.signIn(app, user)
        app.getSharedPreferences("valmera_pref", 0).edit().putString("PREF_KEY_COURSE_MAX_COUPON", offer(userId)).commit()
        // Runs the app's start-up again now that the user is signed in and the offer is stored;
        // Robolectric already ran it once, before either of those existed.
        app.onCreate()

        assertEquals("YOUR_UXCAM_APP_KEY", UXCam.appKey)
        assertEquals("$userId", UXCam.userIdentity)
        assertEquals(mapOf("User_ID" to userId, "ORG_CODE" to "valmera", "SIGNED_UP_COUNT" to -1, "USER_TYPE" to 1,
            "PREMIUM_STATUS" to -1, "ORG_ID" to 1), UXCam.userProperties)
        assertEquals(
            "App Launched" to common + mapOf("action" to "App Launched", "platform" to "Android", "org name" to "Valmera",
                "courseid" to "12", "coursename" to "Physics", "hascoupon" to "true", "courseprice" to "900.0",
                "finalamount" to "700.0", "maxdiscount" to "200.0", "couponcode" to "SAVE200"),
            events.single().run { first to second - "last_action" }
        )
    }

    @Test
    fun launchEventLeavesOutAnotherUsersOfferAndBadJsonSendsNone() {
        backend.signIn(app, user)
        WebEngageTrackerLaunch.trackAppLaunch(offer(userId + 1), userId, app)
        // Offer JSON that cannot be parsed sends no event at all, so the list holds only the first
        // call's event.
        WebEngageTrackerLaunch.trackAppLaunch("{not json", userId, app)
        assertEquals(
            listOf(common + mapOf("action" to "App Launched", "platform" to "Android", "last_action" to "App Launched")),
            events.map { it.second }
        )
    }

    @Test
    fun screenEventsGoOutAsLowerCasedStringsAfterThePreviousEvent() {
        backend.signIn(app, user)
        val clicked = hashMapOf<String, Any>("ACTION" to "ProfilePerformanceCourseFilterClick")
        AnalyticsTracker.trackEvent(app, clicked, 7)
        val plain = hashMapOf<String, Any>("Count" to 3, "Note" to "")
        // Through the plain tracker, Count 3 becomes count "3", and the empty Note is dropped from
        // the event.
        WebEngageTrackerPlain.trackEvent("Filter Applied", plain, app)

        assertEquals(("ProfilePerformanceCourseFilterClick" to mapOf("ACTION" to "ProfilePerformanceCourseFilterClick", "USER_ID" to 7)),
            UXCam.events.last())
        // The second event's last_action is the first event's action.
        assertEquals(
            listOf(
                "ProfilePerformanceCourseFilterClick" to common + mapOf("action" to "ProfilePerformanceCourseFilterClick",
                    "user_id" to "7", "last_action" to "App Launched"),
                "Filter Applied" to common + mapOf("count" to "3", "last_action" to "ProfilePerformanceCourseFilterClick")
            ),
            events
        )
        // the tracker hands its strings back in the caller's map; the plain one leaves the values as they were
        assertEquals(listOf("7", 3), listOf(clicked["USER_ID"], plain["Count"]))
    }
}
