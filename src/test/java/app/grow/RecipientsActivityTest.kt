/*
 * Robolectric tests for RecipientsActivity, run against a Backend that each test instance starts
 * and stop() shuts down after the test. Each test seeds rows and then calls open(). open() signs
 * in a user, types a recipient type and a template id, and taps show_recipients. The test then
 * polls with idleUntil until the recipient list or the message view changes. The first test checks
 * that only rows of the chosen type are listed and that tapping one fills the template form. The
 * second checks how server refusals are shown and that a later successful call clears them.
 */
package app.grow

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.grow.notifications.recipients.RecipientsActivity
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
class RecipientsActivityTest {
    /**
     * Built and started as a field initializer, so JUnit's fresh instance for each test gets its
     * own backend.
     */
    private val backend = Backend().start()

    @After
    fun stop() = backend.stop()

    /**
     * Numbers are stored as JSON numbers and every other value as its toString(). So "price" to
     * 499 stays numeric and the form can print it as 399 or 499. The inserted object is returned,
     * which lets callers read its "id".
     */
    private fun row(table: String, vararg values: Pair<String, Any>) = backend.db.insert(table, JsonObject().apply {
        values.forEach { (key, value) -> if (value is Number) addProperty(key, value) else addProperty(key, value.toString()) }
    })

    /**
     * The "fields" array is added to the returned row after the insert. The form assertion expects
     * these two fields, in this order, to reach the screen.
     */
    private val template = row("templates", "title" to "Welcome video").apply {
        add("fields", JsonArray().apply {
            listOf("name" to "Course", "price" to "Price").forEach { (key, label) ->
                add(JsonObject().apply { addProperty("key", key); addProperty("label", label) })
            }
        })
    }

    /**
     * Signs in before building the activity, so its setup already runs as a signed-in type-2 user.
     * It returns right after the tap, so callers must wait for the result themselves.
     */
    private fun open(type: String, templateId: Any): RecipientsActivity {
        backend.signIn(RuntimeEnvironment.getApplication(), backend.db.addUser("Meera", 2))
        val activity = Robolectric.buildActivity(RecipientsActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.recipient_type).setText(type)
        activity.findViewById<EditText>(R.id.template_id).setText(templateId.toString())
        activity.findViewById<TextView>(R.id.show_recipients).performClick()
        return activity
    }

    private fun RecipientsActivity.recipients() = findViewById<ViewGroup>(R.id.recipients)

    private fun RecipientsActivity.message() = findViewById<TextView>(R.id.message).text.toString()

    @Test
    fun recipientsOfATypeAndTheTemplateFormForOne() {
        row("courses", "name" to "Physics", "price" to 499)
        row("courses", "name" to "Chemistry", "price" to 399)
        row("batches", "name" to "Morning batch")
        // The batch row has a different type, so only the two course rows are expected, in the
        // order they were inserted.
        val activity = open("COURSE", template["id"])
        idleUntil { activity.recipients().childCount > 0 }
        val names = (0 until activity.recipients().childCount).map { (activity.recipients().getChildAt(it) as TextView).text }
        assertEquals(listOf("Physics", "Chemistry"), names)

        // Index 1 is "Chemistry". The expected form has the template title, then one "label:
        // value" line per field. Key "name" takes label "Course" and value "Chemistry"; key
        // "price" takes label "Price" and value 399.
        activity.recipients().getChildAt(1).performClick()
        val form = activity.findViewById<TextView>(R.id.template_form)
        idleUntil { form.text.isNotEmpty() }
        assertEquals("Welcome video\nCourse: Chemistry\nPrice: 399", form.text.toString())
    }

    @Test
    fun unknownTypeOrTemplateShowsTheServersMessageWithoutRetryUntilTheNextCall() {
        // Neither type TEACHER nor template 999 exists. The message is expected to name the type,
        // and retry must stay GONE for this refusal.
        val activity = open("TEACHER", 999)
        idleUntil { activity.message().isNotEmpty() }
        assertEquals("No recipients of type TEACHER" to View.GONE, activity.message() to activity.findViewById<View>(R.id.retry).visibility)

        // With a batch row now present and the same unknown template id, listing succeeds and must
        // clear the earlier message.
        row("batches", "name" to "Morning batch")
        activity.findViewById<EditText>(R.id.recipient_type).setText("BATCH")
        activity.findViewById<TextView>(R.id.show_recipients).performClick()
        idleUntil { activity.recipients().childCount > 0 }
        assertEquals("", activity.message())
        // The template id is only checked once a recipient is tapped, so the second refusal
        // appears here.
        activity.recipients().getChildAt(0).performClick()
        idleUntil { activity.message().isNotEmpty() }
        assertEquals("No template 999" to View.GONE, activity.message() to activity.findViewById<View>(R.id.retry).visibility)
    }
}
