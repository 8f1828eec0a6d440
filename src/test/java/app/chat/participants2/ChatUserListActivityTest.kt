/*
 * Robolectric tests of ChatUserListActivity against a stub backend where tutor Asha is the
 * conversation's only participant; open signs her in and fills in the conversation id. Filter
 * checkboxes load into list_filters and user_filters. A search fills the users list 20 rows at a
 * time and shows a count message, and adding appends the checked users to the stored participants.
 */
package app.chat.participants2

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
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
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class ChatUserListActivityTest {
    private val backend = Backend().start()
    private val tutor = backend.db.addUser("Asha", 2)
    private val chat = backend.db.insert("conversations", JsonObject().apply {
        add("participants", JsonArray().apply { add(JsonObject().apply { add("userId", tutor["id"]) }) })
    })

    @After
    fun stop() = backend.stop()

    /**
     * Builds the JSON array of user ids that a batch stores as its students or faculties.
     */
    private fun ids(vararg users: JsonObject) = JsonArray().apply { users.forEach { add(it["id"]) } }

    private fun open() = Robolectric.buildActivity(ChatUserListActivity::class.java).also {
        backend.signIn(RuntimeEnvironment.getApplication(), tutor)
    }.setup().get().apply {
        findViewById<EditText>(R.id.conversation_id).setText(chat["id"].asString)
    }

    private fun ChatUserListActivity.rows(): List<String> {
        val list = findViewById<ListView>(R.id.users)
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    private fun ChatUserListActivity.check(container: Int, label: String) {
        // Filter boxes arrive asynchronously, so this waits until the container has any child;
        // first then throws if no box has the label.
        idleUntil { findViewById<LinearLayout>(container).childCount > 0 }
        val boxes = findViewById<LinearLayout>(container)
        (0 until boxes.childCount).map { boxes.getChildAt(it) as CheckBox }.first { it.text == label }.performClick()
    }

    private fun ChatUserListActivity.message() = findViewById<TextView>(R.id.message).text.toString()

    @Test
    fun filtersTheUsersAndAddsTheCheckedOnes() {
        // Destructuring keeps Ravi and Meena; Kiran is created but joins no batch.
        val (ravi, meena) = listOf("Ravi", "Meena", "Kiran").map { backend.db.addUser(it, 1) }
        val tutor2 = backend.db.addUser("Dev", 2)
        backend.db.insert("batches", JsonObject().apply {
            addProperty("name", "Physics")
            add("students", ids(ravi, meena))
            add("faculties", ids(tutor2))
        })
        backend.db.insert("courses", JsonObject().apply { addProperty("name", "Chemistry") })
        val activity = open()
        activity.check(R.id.list_filters, "Batch: Physics")
        activity.check(R.id.user_filters, "Students")
        // The Physics batch filter together with the Students filter leaves Ravi and Meena: Kiran
        // is in no batch, and Dev is among the faculties.
        activity.findViewById<Button>(R.id.search_users).performClick()
        idleUntil { activity.rows() == listOf("Ravi", "Meena") }
        assertEquals("2 users", activity.message())

        // Only row 1, Meena, is checked, so she alone is appended after Asha.
        activity.findViewById<ListView>(R.id.users).setItemChecked(1, true)
        activity.findViewById<Button>(R.id.add_users).performClick()
        idleUntil { activity.message() == "Participants added" }
        assertEquals(listOf(tutor["id"], meena["id"]), chat.getAsJsonArray("participants").map { it.asJsonObject["userId"] })
    }

    @Test
    fun pagesTheUsersAndAsksForAChoiceBeforeAdding() {
        repeat(24) { backend.db.addUser("Student $it", 1) }
        val activity = open()
        activity.findViewById<Button>(R.id.search_users).performClick()
        idleUntil { activity.rows().size == 20 }
        assertEquals("24 users", activity.message())
        // Selecting the 20th row loads the remaining 4.
        activity.findViewById<ListView>(R.id.users).setSelection(19)
        idleUntil { activity.rows().size == 24 }

        // With no row checked, adding shows a toast and leaves Asha as the only participant.
        activity.findViewById<Button>(R.id.add_users).performClick()
        assertEquals("Select at least one participant", ShadowToast.getTextOfLatestToast())
        assertEquals(1, chat.getAsJsonArray("participants").size())
    }

    @Test
    fun filtersLoadWithoutASearchText() {
        // The batch exists before open, so the first filter load shows one box.
        backend.db.insert("batches", JsonObject().apply { addProperty("name", "Physics") })
        val activity = open()
        val filters = activity.findViewById<LinearLayout>(R.id.list_filters)
        idleUntil { filters.childCount == 1 }
        backend.db.insert("courses", JsonObject().apply { addProperty("name", "Chemistry") })
        // Reloads the filters with no search text; the course added after the first load now shows
        // as a second box.
        activity.presenter.loadFilters(true, null, null)
        idleUntil { filters.childCount == 2 }
    }
}
