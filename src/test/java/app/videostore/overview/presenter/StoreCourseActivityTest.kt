/*
 * Tests the store course page under Robolectric, opened from the launcher against a stub backend.
 * Field initializers and the init block run in order, so Physics and its one content item exist
 * before the init block adds Chemistry and the two coupons, which are valid only for Physics.
 * open() signs a user in, types a course id and taps show. await() and click() then wait on
 * specific text views, and click() clears its target first so stale text cannot end the wait. The
 * tests cover coupons, paged live classes, likes, downloads, the library, joining a live class,
 * and hidden or unknown courses.
 */
package app.videostore.overview.presenter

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

@RunWith(RobolectricTestRunner::class)
class StoreCourseActivityTest {
    private val backend = Backend().start()
    private val db = backend.db
    private val student = db.addUser("Asha", 1)
    private val tutor = db.addUser("Ravi", 2)
    private val physics = course("Physics", 500).apply {
        addProperty("shared", true)
        // The one content item, Intro, is what the download step keeps.
        add("contents", JsonArray().apply { add(JsonObject().apply { addProperty("id", 41); addProperty("name", "Intro"); addProperty("duration", "01:30") }) })
    }

    init {
        course("Chemistry", 300)
        listOf("SAVE50" to 50, "SAVE100" to 100).forEach { (code, amount) ->
            db.insert("coupons", JsonObject().apply {
                addProperty("code", code)
                addProperty("amount", amount)
                addProperty("tutorId", tutor["id"].asInt)
                // Both coupons list only Physics, so no other course gets them.
                add("courseIds", JsonArray().apply { add(physics["id"]) })
            })
        }
    }

    private fun course(name: String, price: Int) = db.insert("courses", JsonObject().apply {
        addProperty("name", name)
        addProperty("price", price)
        addProperty("tutorId", tutor["id"].asInt)
        addProperty("status", 1)
    })

    @After
    fun stop() = backend.stop()

    private fun open(user: JsonObject = student, courseId: Int = physics["id"].asInt): StoreCourseActivity {
        backend.signIn(RuntimeEnvironment.getApplication(), user)
        val activity = openFromLauncher(StoreCourseActivity::class.java, R.string.title_store_course)
        activity.findViewById<EditText>(R.id.course_id).setText(courseId.toString())
        activity.findViewById<View>(R.id.show).performClick()
        return activity
    }

    private fun StoreCourseActivity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

    private fun StoreCourseActivity.await(id: Int, expected: String) {
        idleUntil { textOf(id) == expected }
    }

    private fun StoreCourseActivity.click(id: Int, waitFor: Int = R.id.message): String {
        findViewById<TextView>(waitFor).text = ""
        findViewById<View>(id).performClick()
        idleUntil { textOf(waitFor).isNotEmpty() }
        return textOf(waitFor)
    }

    @Test
    fun studentFindsTheBestCouponAppliesAndRemovesIt() {
        val activity = open()
        // With no coupon applied, the price shows "-" and −0.
        activity.await(R.id.price, "Price 500, coupon - −0, to pay 500")
        // Of the two coupons, SAVE100 takes more off, so it is named best.
        activity.await(R.id.best_coupon, "Best coupon: SAVE100, −100")
        activity.await(R.id.coupons, "SAVE50: −50\nSAVE100: −100")
        activity.findViewById<EditText>(R.id.coupon_code).setText("SAVE100")
        assertEquals("Coupon SAVE100 applied", activity.click(R.id.apply))
        // 500 − 100 leaves 400 to pay.
        activity.await(R.id.price, "Price 500, coupon SAVE100 −100, to pay 400")
        assertEquals("Coupon SAVE100 removed", activity.click(R.id.reverse))
        activity.await(R.id.price, "Price 500, coupon - −0, to pay 500")
        // A code that is not for this course is the server's error
        activity.findViewById<EditText>(R.id.coupon_code).setText("FREE")
        // FREE matches no stored coupon, and the server's message is shown as it is.
        assertEquals("The coupon FREE is not for this course", activity.click(R.id.apply))
    }

    @Test
    fun coursePageListsLikesKeepsAndAddsToTheLibrary() {
        // An hour ahead keeps every class in the future, and adding n orders them Class 1 to Class
        // 21.
        val start = System.currentTimeMillis() + 3_600_000
        (1..21).forEach { n ->
            db.insert("course_lives", JsonObject().apply {
                add("courseId", physics["id"])
                addProperty("title", "Class $n")
                addProperty("startTime", start + n)
            })
        }
        val activity = open()
        activity.await(R.id.other_courses, "Chemistry")
        activity.await(R.id.coupons, "SAVE50: −50\nSAVE100: −100")
        activity.findViewById<View>(R.id.more_lives).performClick()
        // The first tap shows 20 classes and the second adds the 21st.
        idleUntil { activity.textOf(R.id.lives).lines().size == 20 }
        activity.findViewById<View>(R.id.more_lives).performClick()
        idleUntil { activity.textOf(R.id.lives).lines().size == 21 }
        assertEquals("Physics: 500", activity.textOf(R.id.overview))
        assertEquals("You like Physics", activity.click(R.id.like))
        // The like adds a heart to the overview.
        activity.await(R.id.overview, "Physics: 500 ♥")
        assertEquals("Intro is kept for course ${physics["id"]}", activity.click(R.id.download))
        assertEquals("The course is in your library", activity.click(R.id.add_library))
        // Its live classes are for the students who bought it
        activity.findViewById<EditText>(R.id.live_id).setText(db.find("course_lives") { true }!!["id"].asString)
        // The student has not bought Physics, so joining is refused.
        assertEquals("Buy Physics to join its live classes", activity.click(R.id.join))
        // Editing the returned row adds the student to Physics, and the same join then succeeds.
        physics.add("students", JsonArray().apply { add(student["id"]) })
        assertEquals("Class 1 is scheduled", activity.click(R.id.join))
    }

    @Test
    fun hiddenOrUnknownCourse() {
        // Status 0 hides the course, while every course made by course() has status 1.
        physics.addProperty("status", 0)
        val hidden = open()
        idleUntil { hidden.textOf(R.id.message).isNotEmpty() }
        assertEquals("This course is not available", hidden.textOf(R.id.message))
        // A hidden course offers no retry.
        assertEquals(View.GONE, hidden.findViewById<View>(R.id.retry).visibility)
        // An unknown course is retried
        val page = open(tutor, 99)
        // The price and coupon calls fail with the same message, but only the overview's error offers the retry
        idleUntil { page.findViewById<View>(R.id.retry).hasOnClickListeners() }
        assertEquals("No course has the id 99", page.textOf(R.id.message))
        // The new row carries the tutor's id, and retry then loads its overview with price 0.
        db.insert("courses", JsonObject().apply { addProperty("id", 99); addProperty("name", "Biology"); addProperty("price", 0); add("tutorId", tutor["id"]) })
        assertEquals("Biology: 0", page.click(R.id.retry, R.id.overview))
    }
}
