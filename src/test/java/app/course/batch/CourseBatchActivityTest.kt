/*
 * Joins a batch through CourseBatchActivity. join() signs the student in, opens the screen,
 * submits a code and returns the message once it appears. The stub backend holds one batch with
 * code PHY101, and the test reads that same record back to see the change.
 */
package app.course.batch

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.idleUntil
import co.april2019.tec.R
import com.google.gson.JsonArray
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
class CourseBatchActivityTest {
    private val backend = Backend().start()
    private val student = backend.db.addUser("Asha", 1)
    private val batch = backend.db.insert("batches", JsonObject().apply {
        addProperty("code", "PHY101")
        addProperty("name", "Physics")
    })

    @After
    fun stop() = backend.stop()

    private fun join(code: String): String {
        backend.signIn(RuntimeEnvironment.getApplication(), student)
        val activity = Robolectric.buildActivity(CourseBatchActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.batch_code).setText(code)
        activity.findViewById<Button>(R.id.join).performClick()
        val message = activity.findViewById<TextView>(R.id.message)
        idleUntil { message.text.isNotEmpty() }
        return message.text.toString()
    }

    @Test
    fun knownCodeJoinsTheBatch() {
        assertEquals("You have joined the batch", join("PHY101"))
        // The backend is expected to update the stored batch object in place, giving it a students
        // array that holds the student's id.
        assertEquals(JsonArray().apply { add(student["id"].asInt) }, batch["students"])
    }

    @Test
    fun unknownCodeShowsTheServersMessage() {
        // The reply's message is expected to be shown unchanged.
        assertEquals("No batch has the code CHEM9", join("CHEM9"))
    }
}
