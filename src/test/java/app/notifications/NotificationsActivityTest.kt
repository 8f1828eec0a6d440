/*
 * Robolectric tests for NotificationsActivity. notify() inserts a notification row for a user, and
 * open() signs the fixture user in and builds the screen. loading() reports whether the progress
 * view is visible, and most waits end when it is not. The tests cover listing only the user's own
 * notifications and deleting one from its row. They also cover the notifications-off case shown as
 * an empty list without a message, a failed load that the retry button reloads, and delete errors
 * that either drop the row or offer a retry.
 */
package app.notifications

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.idleUntil
import app.notifications.landing.NotificationsActivity
import app.screenText
import co.april2019.tec.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest {
    private val backend = Backend().start()
    private val user = backend.db.addUser("Asha", 1)

    @After
    fun stop() = backend.stop()

    private fun notify(title: String, to: JsonObject = user) = backend.db.insert("notifications", JsonObject().apply {
        addProperty("userId", to["id"].asInt)
        addProperty("title", title)
    })

    private fun open(): NotificationsActivity {
        backend.signIn(RuntimeEnvironment.getApplication(), user)
        return Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
    }

    private fun NotificationsActivity.loading() = findViewById<View>(R.id.progress).visibility == View.VISIBLE

    private fun NotificationsActivity.message() = findViewById<TextView>(R.id.message).text.toString()

    /**
     * Finds the row whose tag equals the notification's Int id and taps its second child, the
     * delete control. If no row has that tag, findViewWithTag returns null and this throws.
     */
    private fun NotificationsActivity.delete(notification: JsonObject) = findViewById<ViewGroup>(R.id.notifications)
        .findViewWithTag<ViewGroup>(notification["id"].asInt).getChildAt(1).performClick()

    @Test
    fun landingShowsTheUsersNotificationsAndDeletesOne() {
        notify("Class at 5")
        val fees = notify("Fees due")
        // A notification for another user, which must not appear.
        notify("Not mine", backend.db.addUser("Ravi", 1))
        val activity = open()
        idleUntil { !activity.loading() }
        assertTrue(screenText(activity).containsAll(listOf("Class at 5", "Fees due")))
        assertFalse("Not mine" in screenText(activity))

        activity.delete(fees)
        idleUntil { activity.message().isNotEmpty() }
        assertEquals("Notification deleted", activity.message())
        assertFalse("Fees due" in screenText(activity))
        // Deletion must also remove the row from the backend's table.
        assertFalse(fees in backend.db.table("notifications"))
    }

    @Test
    fun landingIgnores406ShowsAnEmptyListAndReloadsAFailedListOnRetry() {
        // The flag is set on the stored user object. The expected result is no message and no
        // notifications listed.
        user.addProperty("notificationsOff", true)
        notify("Class at 5")
        val off = open()
        idleUntil { !off.loading() }
        assertEquals("" to false, off.message() to ("Class at 5" in screenText(off)))

        user.remove("notificationsOff")
        // With an empty table, the list view must have no children.
        backend.db.table("notifications").clear()
        val empty = open()
        idleUntil { !empty.loading() }
        assertEquals(0, empty.findViewById<ViewGroup>(R.id.notifications).childCount)

        // Without the user row, loading fails with the sign-in message. After the user is added
        // back, retry reloads the list and shows the new notification.
        backend.db.table("users").remove(user)
        val signedOut = open()
        idleUntil { signedOut.message().isNotEmpty() }
        assertEquals("Please sign in again", signedOut.message())
        backend.db.table("users").add(user)
        notify("Fees due")
        signedOut.findViewById<View>(R.id.retry).performClick()
        idleUntil { "Fees due" in screenText(signedOut) }
    }

    @Test
    fun deleteOfAGoneNotificationRemovesItAndOtherErrorsRetry() {
        val gone = notify("Old news")
        val other = notify("Fees due")
        val activity = open()
        idleUntil { !activity.loading() }
        // Removed on the server before the tap. The screen must report it as already deleted and
        // still drop the row.
        backend.db.table("notifications").remove(gone)
        activity.delete(gone)
        idleUntil { activity.message().isNotEmpty() }
        assertEquals("This notification was already deleted", activity.message())
        assertFalse("Old news" in screenText(activity))

        // Giving the row another owner makes the delete fail. After the owner is restored, retry
        // repeats the delete and it succeeds.
        other.addProperty("userId", 0)
        activity.delete(other)
        idleUntil { activity.message() == "This notification is not yours" }
        other.addProperty("userId", user["id"].asInt)
        activity.findViewById<View>(R.id.retry).performClick()
        idleUntil { activity.message() == "Notification deleted" }
        assertFalse("Fees due" in screenText(activity))
    }
}
