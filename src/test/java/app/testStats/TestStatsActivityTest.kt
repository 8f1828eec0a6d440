/*
 * Tests the test-stats screen under Robolectric. open() signs in the student, types course 7, test
 * T1 and content 30, and taps show without waiting, so each test then waits on the stats or
 * message text. attempt() inserts attempts under those same three ids, so only the student and the
 * score vary.
 */
package app.testStats

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.idleUntil
import app.testStats.presenter.TestStatsActivity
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
class TestStatsActivityTest {
    private val backend = Backend().start()
    private val student = backend.db.addUser("Asha", 1)

    @After
    fun stop() = backend.stop()

    private fun attempt(studentId: Int, score: Int) = backend.db.insert("testAttempts", JsonObject().apply {
        addProperty("courseId", 7)
        addProperty("testId", "T1")
        addProperty("contentId", 30)
        addProperty("studentId", studentId)
        addProperty("score", score)
        addProperty("totalMarks", 100)
    })

    private fun open(): TestStatsActivity {
        backend.signIn(RuntimeEnvironment.getApplication(), student)
        val activity = Robolectric.buildActivity(TestStatsActivity::class.java).setup().get()
        mapOf(R.id.stats_course_id to "7", R.id.stats_test_id to "T1", R.id.stats_content_id to "30")
            .forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        activity.findViewById<View>(R.id.show_stats).performClick()
        return activity
    }

    private fun TestStatsActivity.stats() = findViewById<TextView>(R.id.stats).text.toString()

    @Test
    fun showsTheStudentsScoreAndRank() {
        attempt(student["id"].asInt, 70)
        // A second user with the same role scores higher.
        attempt(backend.db.addUser("Ravi", 1)["id"].asInt, 80)
        val activity = open()
        idleUntil { activity.stats().isNotEmpty() }
        // The other user's 80 beats 70, so the student ranks 2 of 2.
        assertEquals("Score 70 of 100, rank 2 of 2", activity.stats())
    }

    @Test
    fun failureOffersARetryWithTheSameTestAndGoesWithTheNextCall() {
        val activity = open()
        val message = activity.findViewById<TextView>(R.id.message)
        idleUntil { message.text.isNotEmpty() }
        // With no attempt stored, the server's message is shown and a retry is offered.
        assertEquals("This test has not been taken yet", message.text.toString())
        attempt(student["id"].asInt, 90)
        // The retry reuses T1, and the attempt inserted after the failure is now found.
        activity.findViewById<View>(R.id.retry).performClick()
        idleUntil { activity.stats().isNotEmpty() }
        // With only this attempt stored, the student ranks 1 of 1.
        assertEquals("Score 90 of 100, rank 1 of 1", activity.stats())

        // T2 has no attempts, so this call fails and sets the message again.
        activity.findViewById<EditText>(R.id.stats_test_id).setText("T2")
        activity.findViewById<View>(R.id.show_stats).performClick()
        idleUntil { message.text.isNotEmpty() }
        activity.findViewById<EditText>(R.id.stats_test_id).setText("T1")
        activity.findViewById<View>(R.id.show_stats).performClick()
        // The next successful call clears the message and hides the retry.
        idleUntil { message.text.isEmpty() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.retry).visibility)
    }
}
