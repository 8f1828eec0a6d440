/*
 * Tests BatchDetailsActivity, which lists a batch's folders and videos in a ResourcesFragment,
 * against in-memory batches, folders, videos and tags tables. openBatch() signs in a user, opens
 * the screen from the launcher and enters a batch code. It then waits until the fragment exists,
 * is not refreshing, and shows rows or the empty view. Helpers read each row as its title and
 * detail joined by a space, read the visible action buttons per row, and reach dialogs through the
 * fragment's child fragment manager or Robolectric's shadows. The tests cover paging, sorting,
 * search, tag filters, row actions, adding, errors with refresh, user roles, playing and sharing.
 */
package edu.evvovex.app.ui.tutor.batchdetails

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.idleUntil
import app.openFromLauncher
import co.april2019.tec.R
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import edu.evvovex.app.ui.common.utils.dialogs.RenameDialog
import edu.evvovex.app.ui.common.utils.dialogs.ToggleDialog
import edu.evvovex.app.ui.tutor.batchdetails.resources.ResourcesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class BatchDetailsActivityTest {
    private val backend = Backend().start()
    private val db = backend.db
    /**
     * The batch below belongs to this user, which decides the actions its rows offer.
     */
    private val owner = db.addUser("Ravi", 2)
    /**
     * Kept as a row object so a test can remove it from the batches table and put it back.
     */
    private val batch = db.insert("batches", JsonObject().apply {
        addProperty("code", "PHY101")
        addProperty("name", "Physics")
        addProperty("ownerId", owner["id"].asInt)
    })
    private lateinit var activity: BatchDetailsActivity

    @After
    fun stop() = backend.stop()

    /**
     * Returns the new folder's id. A null batch code makes a free folder of kind videos; any other
     * code makes a batchVideos folder.
     */
    private fun folder(name: String, batchCode: String? = "PHY101", parent: Int = -1, vararg tags: Int) = db.insert("folders", JsonObject().apply {
        addProperty("name", name)
        addProperty("kind", if (batchCode == null) "videos" else "batchVideos")
        addProperty("parentFolderId", parent)
        addProperty("batchCode", batchCode)
        add("tags", JsonArray().apply { tags.forEach { add(it) } })
    })["id"].asInt

    /**
     * The key is the lower-cased title, so Motion plays and shares as motion. A duration of 125
     * seconds appears as 2:05 in the rows, and isHidden 0 marks the video active.
     */
    private fun video(title: String, batchCode: String? = "PHY101", type: String? = "YOUTUBE", parent: Int = -1, vararg tags: Int) =
        db.insert("videos", JsonObject().apply {
            addProperty("title", title)
            addProperty("key", title.lowercase())
            addProperty("type", type)
            addProperty("duration", "125")
            addProperty("parentFolderId", parent)
            addProperty("batchCode", batchCode)
            addProperty("isHidden", 0)
            add("tags", JsonArray().apply { tags.forEach { add(it) } })
        })

    /** Opens the screen from the launcher as [user] and shows the batch of [code]'s resources. */
    private fun openBatch(user: JsonObject = owner, code: String = "PHY101", loaded: Boolean = true) {
        backend.signIn(RuntimeEnvironment.getApplication(), user)
        activity = openFromLauncher(BatchDetailsActivity::class.java, R.string.title_batch_details)
        activity.findViewById<EditText>(R.id.batch_code).setText(code)
        activity.findViewById<Button>(R.id.open_batch).performClick()
        // Passing loaded as false skips the wait, for opens that are expected to fail or to show
        // only an empty view.
        if (loaded) idleUntil { fragment() != null && !refreshing() && loaded() }
    }

    private fun fragment() = activity.supportFragmentManager.findFragmentById(R.id.resources) as? ResourcesFragment

    private fun refreshing() = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing

    /**
     * The screen counts as loaded when progress is hidden and either rows or the no-resources view
     * are shown, so an empty batch also counts.
     */
    private fun loaded() = activity.findViewById<View>(R.id.progress).visibility != View.VISIBLE &&
        (rows().isNotEmpty() || shown(R.id.ll_no_resources))

    private fun shown(id: Int) = activity.findViewById<View>(id).isShown

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun list() = activity.findViewById<RecyclerView>(R.id.rv_resources)

    /** Each row's title and detail. */
    private fun rows() = list().let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            listOf(R.id.title, R.id.detail).map { row.findViewById<TextView>(it).text }.filter { it.isNotEmpty() }.joinToString(" ")
        }
    }

    /** The buttons a row shows. */
    private fun actions(row: Int) = listOf(R.id.share, R.id.rename, R.id.status, R.id.edit, R.id.delete)
        .map { list().getChildAt(row).findViewById<TextView>(it) }.filter { it.isShown }.map { it.text.toString() }

    /**
     * An action of 0 clicks the row itself; any other value is the id of a view inside the row.
     */
    private fun tap(row: Int, action: Int = 0) =
        list().getChildAt(row).let { if (action == 0) it else it.findViewById<View>(action) }.performClick()

    private fun refresh() {
        val layout = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // the gesture ends in an animation that Robolectric does not run, so its listener is called
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private inline fun <reified T : DialogFragment> dialogFragment(tag: String): AlertDialog {
        lateinit var dialog: AlertDialog
        // Waits until a fragment with that tag is of type T and its dialog exists. The cast fails
        // if that dialog is not an AlertDialog.
        idleUntil { (fragment()!!.childFragmentManager.findFragmentByTag(tag) as? T)?.dialog?.also { dialog = it as AlertDialog } != null }
        return dialog
    }

    /**
     * Used for dialogs shown directly rather than through a tagged DialogFragment.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Each call consumes the next started intent, so repeated calls see successive launches.
     */
    private fun nextStarted() = shadowOf(activity).nextStartedActivity

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun listsABatchsAndTheFreeResourcesOpenedFromTheLauncher() {
        val notes = folder("Notes")
        video("Motion")
        video("Waves", parent = notes)
        video("Welcome", batchCode = null)
        openBatch()
        assertEquals("Physics", activity.title)
        // Notes and Motion sit at the top of the batch. Waves is inside Notes and Welcome has no
        // batch, so neither is listed.
        assertEquals(listOf("Notes Folder", "Motion 2:05"), rows())
        // The total counts the two top-level entries.
        assertEquals("Total: 2", text(R.id.tv_total))

        activity.findViewById<Button>(R.id.free_resources).performClick()
        // The free-resources button switches the list to the videos that have no batch code.
        idleUntil { rows() == listOf("Welcome 2:05") }
    }

    @Test
    fun pagesOnScrollSortsByNameAndSearches() {
        (1..12).forEach { video("Video %02d".format(it)) }
        openBatch()
        // The first page holds ten videos in reverse order of insertion, 12 down to 3.
        assertEquals((12 downTo 3).map { "Video %02d 2:05".format(it) }, rows())
        val scroll = activity.findViewById<NestedScrollView>(R.id.nested_scroll_view)
        // Scrolls until the list's bottom meets the viewport's bottom; once the scroll listener
        // runs, the next page loads.
        scroll.scrollTo(0, list().bottom - scroll.height)
        // a frame draws the scroll; Robolectric draws none, so the frame's call is made here
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        // The second page adds videos 02 and 01.
        idleUntil { rows().size == 12 }
        assertEquals("Video 01 2:05", rows().last())

        activity.findViewById<View>(R.id.ll_sort).performClick()
        val sort = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(sort).onMenuItemClickListener.onMenuItemClick(sort.menu.findItem(R.id.sort_option_name))
        // Sorting by name starts again from a first page of ten, now beginning at Video 01.
        idleUntil { rows().firstOrNull() == "Video 01 2:05" && rows().size == 10 }

        val search = activity.findViewById<SearchView>(R.id.search_view)
        // The query matches anywhere in the title, so "deo 1" finds videos 10, 11 and 12 but not
        // 01.
        search.setQuery("deo 1", false)
        idleUntil { rows() == listOf("Video 10 2:05", "Video 11 2:05", "Video 12 2:05") }
        search.setQuery("Chemistry", false)
        idleUntil { shown(R.id.ll_no_resources) }
        // A search with no match shows this message in the empty view.
        assertEquals("No results found", text(R.id.tv_empty_msg))
    }

    @Test
    fun filtersByTheTagsPickedOnTheTagsScreen() {
        val optics = db.insert("tags", JsonObject().apply { addProperty("name", "Optics") })["id"].asInt
        db.insert("tags", JsonObject().apply { addProperty("name", "Heat") })
        // Lenses and Mirrors carry the Optics tag, while Motion has none.
        folder("Lenses", tags = *intArrayOf(optics))
        video("Mirrors", tags = *intArrayOf(optics))
        video("Motion")
        openBatch()
        activity.findViewById<View>(R.id.ll_filter).performClick()
        lateinit var picker: Intent
        // The filter starts the tag picker; its intent is kept both to build that screen and to
        // return its result.
        idleUntil { nextStarted()?.also { picker = it } != null }
        assertEquals(SelectTagsActivity::class.java.name, picker.component!!.className)
        val tags = Robolectric.buildActivity(SelectTagsActivity::class.java, picker).setup().get()
        // The picker's content is one LinearLayout holding a checkbox per tag, followed by a
        // confirm view as its last child.
        val boxes = tags.findViewById<View>(android.R.id.content).let { (it as ViewGroup).getChildAt(0) as LinearLayout }
        assertEquals(listOf("Optics", "Heat"), (0 until boxes.childCount - 1).map { (boxes.getChildAt(it) as CheckBox).text.toString() })
        (boxes.getChildAt(0) as CheckBox).performClick()
        boxes.getChildAt(boxes.childCount - 1).performClick()
        // Robolectric does not deliver the result itself, so the picker's result intent is handed
        // back to the batch screen here.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, shadowOf(tags).resultIntent)
        // Only the Optics-tagged entries remain, with the folder first.
        idleUntil { rows() == listOf("Lenses Folder", "Mirrors 2:05") }
        assertEquals("Filtered by tags", text(R.id.message))
    }

    @Test
    fun renamesSwitchesOffAndDeletesVideosAndFolders() {
        folder("Notes")
        val motion = video("Motion")
        val waves = video("Waves")
        openBatch()
        // For the owner, folder rows offer Edit and Delete, and video rows offer Share, Rename,
        // Make inactive and Delete.
        assertEquals(listOf("Edit", "Delete"), actions(0))
        assertEquals(listOf("Share", "Rename", "Make inactive", "Delete"), actions(1))

        tap(1, R.id.rename)
        val rename = dialogFragment<RenameDialog>(RenameDialog.TAG)
        // A blank title is refused, so the dialog has to be opened again.
        findEdit(rename).setText(" ")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { text(R.id.message) == "Please give the video a name" }
        tap(1, R.id.rename)
        val again = dialogFragment<RenameDialog>(RenameDialog.TAG)
        findEdit(again).setText("Light waves")
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { text(R.id.message) == "Video renamed to Light waves" }
        assertEquals("Light waves 2:05", rows()[1])
        assertEquals("Light waves", waves["title"].asString)

        // Row 2 is Motion. Confirming the toggle sets isHidden to 1 and adds Inactive to the row's
        // detail.
        tap(2, R.id.status)
        dialogFragment<ToggleDialog>(ToggleDialog.TAG).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { rows().getOrNull(2) == "Motion 2:05 · Inactive" }
        assertEquals("The video is inactive", toast())
        assertEquals(1, motion["isHidden"].asInt)

        // Delete uses a plain AlertDialog, so it is taken as the latest dialog.
        tap(2, R.id.delete)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { rows() == listOf("Notes Folder", "Light waves 2:05") }
        assertEquals("Deleted successfully", toast())
        tap(0, R.id.delete)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { rows() == listOf("Light waves 2:05") }
        // Deleting the folder row also removes it from the folders table.
        assertTrue(db.table("folders").isEmpty())
    }

    /**
     * The rename dialog's field is found by type with a depth-first walk of the window's views.
     */
    private fun findEdit(dialog: AlertDialog): EditText {
        fun find(view: View): EditText? = when (view) {
            is EditText -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(dialog.window!!.decorView)!!
    }

    @Test
    fun addsAVideoOnceItHasATitleAndOpensTheFolderScreen() {
        openBatch()
        // An owner's empty batch shows this text, which differs from the search message.
        assertEquals("No folders or videos yet", text(R.id.tv_empty_msg))
        activity.findViewById<View>(R.id.ll_add).performClick()
        var sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<View>(R.id.tv_option1)!!.performClick()
        val newFolder = nextStarted()
        assertEquals(NewFolderActivity::class.java.name, newFolder.component!!.className)
        // Option one opens NewFolderActivity with PARAM_TYPE 3 and this batch's code.
        assertEquals(3, newFolder.getIntExtra("PARAM_TYPE", 0))
        assertEquals("PHY101", newFolder.getStringExtra("PARAM_BATCH_RESOURCE"))

        activity.findViewById<View>(R.id.ll_add).performClick()
        sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<View>(R.id.tv_option2)!!.performClick()
        val add = nextStarted()
        val screen = Robolectric.buildActivity(AddResourceActivity::class.java, add).setup().get()
        // A link with no title is refused first. After a title is given, the saved key is the
        // link's v query value without the t parameter.
        screen.findViewById<EditText>(R.id.video_link).setText("https://www.youtube.com/watch?v=dQw4w9&t=3")
        screen.findViewById<Button>(R.id.save).performClick()
        idleUntil { screen.findViewById<TextView>(R.id.message).text.isNotEmpty() }
        assertEquals("Please give the video a title", screen.findViewById<TextView>(R.id.message).text.toString())
        screen.findViewById<EditText>(R.id.video_title).setText("Optics")
        screen.findViewById<Button>(R.id.save).performClick()
        idleUntil { screen.isFinishing }
        assertEquals("dQw4w9", db.find("videos") { true }!!["key"].asString)

        // Handing the result back refreshes the list, where the new video shows with no detail.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        idleUntil { rows() == listOf("Optics") }
    }

    @Test
    fun showsTheServersErrorsAndLoadsAgainOnRefresh() {
        // An unknown code shows the server's error, and no fragment is added.
        openBatch(code = "CHEM9", loaded = false)
        idleUntil { text(R.id.message).isNotEmpty() }
        assertEquals("No batch has the code CHEM9", text(R.id.message))
        assertNull(fragment())

        video("Motion")
        openBatch()
        // Removing the batch after a load makes the next refresh fail: the list empties and the
        // spinner stops.
        db.table("batches").remove(batch)
        refresh()
        idleUntil { text(R.id.message) == "No batch has the code PHY101" }
        assertTrue(rows().isEmpty())
        assertFalse(refreshing())
        // Putting the same row back lets a second refresh load the list again.
        db.table("batches").add(batch)
        refresh()
        idleUntil { rows() == listOf("Motion 2:05") }
    }

    @Test
    fun studentsSeeOnlyActiveVideosAndParentsNone() {
        video("Motion")
        video("Waves").addProperty("isHidden", 1)
        // A student sees only videos with isHidden 0 and only the Share action, and the add button
        // is hidden.
        openBatch(db.addUser("Asha", 1))
        assertEquals(listOf("Motion 2:05"), rows())
        assertEquals(listOf("Share"), actions(0))
        assertFalse(shown(R.id.ll_add))

        // A parent user gets the fragment, but with an empty list and this message.
        openBatch(db.addUser("Meena", 3), loaded = false)
        idleUntil { fragment() != null && shown(R.id.ll_no_resources) }
        assertEquals("Resources are available in your child's account only", text(R.id.tv_empty_msg))
        assertTrue(rows().isEmpty())
    }

    @Test
    fun playsSharesAndOpensFolders() {
        val notes = folder("Notes")
        video("Waves", parent = notes)
        video("Slides", type = null)
        video("Lecture", type = "HLS")
        video("Motion", type = "YOUTUBE_HTML")
        openBatch()
        // The rows are Notes, then Motion, Lecture and Slides, the videos in reverse order of
        // insertion.
        tap(1)
        val youtube = nextStarted()
        assertEquals(YTPlayerActivity::class.java.name, youtube.component!!.className)
        assertEquals("motion", youtube.getStringExtra("PARAM_VIDEO_ID"))
        assertTrue(youtube.getBooleanExtra("PARAM_IS_HIDE_SUGGESTION", false))
        // An HLS video opens PlayVideoActivity with the batch's id as the source.
        tap(2)
        val player = nextStarted()
        assertEquals(PlayVideoActivity::class.java.name, player.component!!.className)
        assertEquals("lecture", player.getStringExtra("PARAM_VIDEO_ID"))
        assertEquals(batch["id"].asString, player.getStringExtra("PARAM_SOURCE_ID"))
        tap(3)
        // A video with no type still starts an activity that receives its key; the class of that
        // activity is not checked.
        assertEquals("slides", nextStarted().getStringExtra("PARAM_VIDEO_ID"))

        // The share dialog builds its text from the title and key. Confirming starts a chooser
        // whose wrapped intent carries the same text.
        tap(1, R.id.share)
        val share = latestDialog()
        assertEquals("Watch Motion on YouTube: https://youtu.be/motion", share.findViewById<TextView>(android.R.id.message)!!.text.toString())
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("Watch Motion on YouTube: https://youtu.be/motion",
            nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        tap(2, R.id.share)
        // The HLS video gets the same form of link.
        assertEquals("Watch Lecture on YouTube: https://youtu.be/lecture", latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())

        tap(0)
        val open = nextStarted()
        assertEquals(MultilevelFolderDetailsActivity::class.java.name, open.component!!.className)
        // activity is reassigned so the helpers read the folder screen, whose title is the folder
        // name and whose list holds Waves.
        activity = Robolectric.buildActivity(MultilevelFolderDetailsActivity::class.java, open).setup().get()
        idleUntil { fragment() != null && loaded() }
        assertEquals("Notes", activity.title)
        assertEquals(listOf("Waves 2:05"), rows())
    }
}
