/*
 * Tests NewFolderActivity, which creates or edits a folder and its ticked tags, against seeded
 * tags and folders tables. open() signs in a tutor, puts each extra on the intent according to its
 * runtime type, and waits until either the tag boxes load or a message appears. save() types a
 * name, clicks save and returns the message that follows through shows(). Results are checked on
 * screen and in the database rows. Rows are changed in place, so a test can alter one to make a
 * retried request succeed.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.idleUntil
import co.april2019.tec.R
import co.valmera.app.data.model.base.NameId
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class NewFolderActivityTest {
    private val backend = Backend().start()
    private val db = backend.db
    private val tutor = db.addUser("Ravi", 2)
    /**
     * The tag ids are taken when the test class is constructed, before any test clears the tags
     * table.
     */
    private val algebra = tag("Algebra")
    private val geometry = tag("Geometry")
    private lateinit var activity: NewFolderActivity
    /**
     * These are getters because activity is only assigned inside open(); reading them earlier
     * throws.
     */
    private val message get() = activity.findViewById<TextView>(R.id.message)
    private val retry get() = activity.findViewById<Button>(R.id.retry)

    @After
    fun stop() = backend.stop()

    /**
     * Returns only the id the database assigned, which is what the tag lists in folder rows hold.
     */
    private fun tag(name: String) = db.insert("tags", JsonObject().apply { addProperty("name", name) })["id"].asInt

    private fun folder(name: String, kind: String, batchCode: String? = null) = db.insert("folders", JsonObject().apply {
        addProperty("name", name)
        addProperty("kind", kind)
        addProperty("parentFolderId", -1)
        addProperty("batchCode", batchCode)
        // Every folder made by this helper starts with the Algebra tag.
        add("tags", JsonArray().apply { add(algebra) })
    })

    private fun open(vararg extras: Pair<String, Any?>) {
        backend.signIn(RuntimeEnvironment.getApplication(), tutor)
        val intent = Intent(RuntimeEnvironment.getApplication(), NewFolderActivity::class.java)
        // Values of any other type are dropped silently. List items must be NameId, or the cast
        // fails.
        extras.forEach { (key, value) ->
            when (value) {
                is Int -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is ArrayList<*> -> intent.putParcelableArrayListExtra(key, ArrayList(value.map { it as NameId }))
            }
        }
        activity = Robolectric.buildActivity(NewFolderActivity::class.java, intent).setup().get()
        // Either outcome ends the wait: the tags have loaded, or a message such as a tag-loading
        // error is shown.
        idleUntil { box("Algebra") != null || message.text.isNotEmpty() }
    }

    private fun box(name: String) = activity.findViewById<LinearLayout>(R.id.tags).let { tags ->
        (0 until tags.childCount).map { tags.getChildAt(it) as CheckBox }.firstOrNull { it.text == name }
    }

    /** Runs [action] and returns the message the screen then shows. */
    private fun shows(action: () -> Unit): String {
        // Clearing first makes the wait below see only the message this action produces, even when
        // that message repeats the previous one.
        message.text = ""
        action()
        idleUntil { message.text.isNotEmpty() }
        return message.text.toString()
    }

    private fun save(name: String) = shows {
        activity.findViewById<EditText>(R.id.folder_name).setText(name)
        activity.findViewById<Button>(R.id.save).performClick()
    }

    @Test
    fun addsAStudyMaterialFolderWithTheTickedTags() {
        // Only a parent folder is given, so the screen adds a new study folder under folder 4, as
        // the row checks below confirm.
        open("PARAM_PARENT_FOLDER" to 4)
        box("Geometry")!!.performClick()
        assertEquals("Geometry", activity.findViewById<TextView>(R.id.selected_tags).text.toString())
        assertEquals("Folder Proofs added", save("Proofs"))
        val added = db.find("folders") { it["name"].asString == "Proofs" }!!
        assertEquals("study", added["kind"].asString)
        assertEquals(4, added["parentFolderId"].asInt)
        assertEquals(JsonArray().apply { add(geometry) }, added["tags"])
    }

    @Test
    fun editsABatchsVideosFolderFromItsTags() {
        db.insert("batches", JsonObject().apply { addProperty("code", "PHY101"); addProperty("name", "Physics") })
        val lectures = folder("Lectures", "batchVideos", "PHY101")
        // Edit mode gets type 6, the folder id and name, the batch code and the folder's current
        // tags, which start ticked.
        open("PARAM_TYPE" to 6, "PARAM_ID" to lectures["id"].asInt, "PARAM_NAME" to "Lectures",
            "PARAM_BATCH_RESOURCE" to "PHY101", "PARAM_TAGS" to arrayListOf(NameId(algebra, "Algebra")))
        assertEquals("Lectures", activity.findViewById<EditText>(R.id.folder_name).text.toString())
        assertTrue(box("Algebra")!!.isChecked)
        // Clicking Geometry adds it next to the ticked Algebra, so both ids are saved in that
        // order.
        box("Geometry")!!.performClick()
        assertEquals("Folder Lectures 2024 saved", save("Lectures 2024"))
        assertEquals("Lectures 2024", lectures["name"].asString)
        assertEquals(JsonArray().apply { add(algebra); add(geometry) }, lectures["tags"])
    }

    @Test
    fun anEmptyOrTakenNameIsRefusedAndTheRetrySendsItAgain() {
        val taken = folder("Proofs", "study")
        open()
        // A name made only of a space is refused with this message.
        assertEquals("Please give the folder a name", save(" "))
        // A taken name fails and leaves Retry visible.
        assertEquals("A folder named Proofs is already here", save("Proofs"))
        assertEquals(View.VISIBLE, retry.visibility)
        // Renaming the existing row frees the name. The field is then cleared, yet the retry still
        // adds Proofs, so retry resends the earlier request instead of reading the field again.
        taken.addProperty("name", "Old proofs")
        activity.findViewById<EditText>(R.id.folder_name).setText("")
        assertEquals("Folder Proofs added", shows { retry.performClick() })
        // The table now holds the renamed folder and the new one.
        assertEquals(2, db.table("folders").size)
    }

    @Test
    fun retryingTheTagsKeepsTheFolderBeingEdited() {
        // With no tags in the table, loading them fails and the screen reports it.
        db.table("tags").clear()
        val notes = folder("Notes", "videos")
        open("PARAM_TYPE" to 5, "PARAM_ID" to notes["id"].asInt, "PARAM_NAME" to "Notes")
        assertEquals("No tags have been added yet", message.text.toString())
        // Retry reloads the tags, and the edit still saves the folder the screen was opened for.
        tag("Algebra")
        retry.performClick()
        idleUntil { box("Algebra") != null }
        assertEquals("Folder Notes saved", save("Notes"))
    }

    @Test
    fun aRetriedEditSendsTheTagsItWasMadeWith() {
        val notes = folder("Notes", "study")
        open("PARAM_TYPE" to 5, "PARAM_ID" to notes["id"].asInt, "PARAM_NAME" to "Notes")
        // The tags are set directly on the view model with Geometry selected, and then the edit is
        // called with false.
        activity.viewModel.freeTags = arrayListOf(NameId(geometry, "Geometry").apply { isSelected = true })
        // The folder's kind is study, which does not suit this videos edit, so the request fails.
        // Setting the kind to videos lets the retry succeed.
        assertEquals("No such folder", shows { activity.viewModel.editFreeVideosFolder(false) })
        notes.addProperty("kind", "videos")
        assertEquals("Folder Notes saved", shows { retry.performClick() })
        // The retried edit sends the Geometry-only tags set before the first attempt, replacing
        // the folder's Algebra tag.
        assertEquals(JsonArray().apply { add(geometry) }, notes["tags"])
    }
}
