/*
 * Robolectric tests of ParticipantsActivity against a stub backend. The backend holds a
 * conversation named Doubts, with Asha as owner and Ravi and Meena as participants, all able to
 * reply. The helpers type a conversation id and search text and press load, read the list back as
 * each adapter item's toString, and check a row before pressing an action button. The backend
 * answers off the main thread, so every check waits with idleUntil.
 */
package app.chat.participants

import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.view.View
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
class ParticipantsActivityTest {
    private val backend = Backend().start()
    private val owner = backend.db.addUser("Asha", 2)
    private val others = listOf("Ravi", "Meena").map { backend.db.addUser(it, 1) }
    private val chat = backend.db.insert("conversations", JsonObject().apply {
        addProperty("name", "Doubts")
        add("participants", JsonArray().apply {
            (listOf(owner) + others).forEach { u -> add(JsonObject().apply { add("userId", u["id"]); addProperty("canReply", 1) }) }
        })
    })

    @After
    fun stop() = backend.stop()

    private fun open() = Robolectric.buildActivity(ParticipantsActivity::class.java).also {
        // Sign-in happens before setup, so the activity is created with Asha already signed in.
        backend.signIn(RuntimeEnvironment.getApplication(), owner)
    }.setup().get()

    private fun ParticipantsActivity.load(conversation: String, search: String = "") {
        findViewById<EditText>(R.id.conversation_id).setText(conversation)
        findViewById<EditText>(R.id.search).setText(search)
        findViewById<Button>(R.id.load).performClick()
    }

    private fun ParticipantsActivity.rows(): List<String> {
        val list = findViewById<ListView>(R.id.participants)
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    private fun ParticipantsActivity.message() = findViewById<TextView>(R.id.message).text.toString()

    private fun ParticipantsActivity.act(row: Int, button: Int) {
        // The action buttons work on the checked row, so the row is checked before the click.
        findViewById<ListView>(R.id.participants).setItemChecked(row, true)
        findViewById<Button>(button).performClick()
    }

    @Test
    fun pagesAndSearchesTheParticipants() {
        // Adds 22 participants, so the conversation holds 25 in all.
        repeat(22) { i -> chat.getAsJsonArray("participants").add(JsonObject().apply { add("userId", backend.db.addUser("Student $i", 1)["id"]) }) }
        val activity = open()
        activity.load(chat["id"].asString)
        idleUntil { activity.rows().size == 20 }
        // Selecting the last of the first 20 rows loads the next page, here the remaining 5.
        activity.findViewById<ListView>(R.id.participants).setSelection(19)
        idleUntil { activity.rows().size == 25 }
        assertEquals("Student 21", activity.rows().last())

        // The lower-case search "ravi" still finds Ravi, and a new search replaces the list rather
        // than adding to it.
        activity.load(chat["id"].asString, "ravi")
        idleUntil { activity.rows() == listOf("Ravi") }
    }

    @Test
    fun switchesRepliesRemovesRenamesAndMakesAGroup() {
        val activity = open()
        activity.load(chat["id"].asString)
        idleUntil { activity.rows().size == 3 }
        // The rows run Asha, Ravi, Meena, so row 1 is Ravi, and row 2 below is Meena.
        activity.act(1, R.id.switch_replies)
        idleUntil { activity.rows().contains("Ravi (replies off)") }
        assertEquals("Replies are turned off", activity.message())

        activity.act(2, R.id.remove)
        idleUntil { activity.rows() == listOf("Asha", "Ravi (replies off)") }
        assertEquals("Participant removed", activity.message())

        activity.findViewById<EditText>(R.id.group_name).setText("Optics doubts")
        activity.findViewById<Button>(R.id.rename).performClick()
        idleUntil { activity.message() == "The group is now called Optics doubts" }
        assertEquals("Optics doubts", chat["name"].asString)

        // A group made from row 1 lists Asha and Ravi, and the new conversation shows Ravi without
        // the replies-off mark.
        activity.act(1, R.id.create_group)
        idleUntil { activity.rows() == listOf("Asha", "Ravi") }
        assertEquals("Group created", activity.message())
        val group = backend.db.table("conversations").last()
        // The newly stored conversation is the table's last entry, and the activity switches its
        // id field to it.
        assertEquals(group["id"].asString, activity.findViewById<EditText>(R.id.conversation_id).text.toString())
    }

    @Test
    fun retryOfAFailedNewSearchReplacesTheList() {
        val activity = open()
        activity.load(chat["id"].asString)
        idleUntil { activity.rows().size == 3 }
        // Removing the conversation makes the next load fail with No such conversation.
        backend.db.table("conversations").remove(chat)
        activity.load(chat["id"].asString, "ravi")
        val retry = activity.findViewById<Button>(R.id.retry)
        idleUntil { retry.visibility == View.VISIBLE }
        assertEquals("No such conversation", activity.message())

        backend.db.table("conversations").add(chat)
        retry.performClick()
        // Retry repeats the failed new search, so the list becomes just Ravi instead of the three
        // earlier rows.
        idleUntil { activity.rows() == listOf("Ravi") }
    }
}
