/*
 * Robolectric tests for PostersActivity. category() seeds a poster category with numbered posters.
 * open() signs a user in and starts the activity, either through the launcher entry titled
 * title_posters or directly with a given intent. Assertions poll two RecyclerViews: filterTags,
 * holding one tag per category, and posters. The tests cover paging in groups of ten in a
 * two-column grid, switching tags, pull-to-refresh, opening at a category given as an extra, and
 * how failed tag and page loads are shown.
 */
package app.grow.posters.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.idleUntil
import app.openFromLauncher
import co.april2019.tec.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class PostersActivityTest {
    private val backend = Backend().start()
    /**
     * A type-2 user added at construction, used by open() when no user is given.
     */
    private val tutor = backend.db.addUser("Tara", 2)

    @After
    fun stop() = backend.stop()

    /**
     * Posters are headed "<name> 1" to "<name> n" and point at the returned category's id. With
     * posters = 0 the loop body never runs, leaving an empty category.
     */
    private fun category(name: String, posters: Int) =
        backend.db.insert("posterCategories", JsonObject().apply { addProperty("name", name) }).also { category ->
            for (i in 1..posters) backend.db.insert("posters", JsonObject().apply {
                add("categoryId", category["id"])
                addProperty("heading", "$name $i")
            })
        }

    private fun open(user: JsonObject = tutor, intent: Intent? = null): PostersActivity {
        backend.signIn(RuntimeEnvironment.getApplication(), user)
        // A null intent takes the launcher path, so the screen is reached as a user would reach
        // it.
        return if (intent == null) openFromLauncher(PostersActivity::class.java, R.string.title_posters)
        else Robolectric.buildActivity(PostersActivity::class.java, intent).setup().get()
    }

    private val PostersActivity.posters get() = findViewById<RecyclerView>(R.id.posters)
    private val PostersActivity.tags get() = findViewById<RecyclerView>(R.id.filterTags)
    private fun PostersActivity.message() = findViewById<TextView>(R.id.message).text.toString()
    /**
     * itemCount counts loaded items, while texts() reads only attached child views. After a
     * scroll, count() can therefore exceed what texts() returns.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0
    private fun RecyclerView.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    /** As the pull gesture does: the layout shows it is refreshing and tells its listener. */
    private fun PostersActivity.pull() {
        val layout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        layout.isRefreshing = true
        // The activity's refresh listener is read from SwipeRefreshLayout's private mListener
        // field by reflection. If that field were renamed, this would throw NoSuchFieldException.
        // isRefreshing is set true first, so the test can later check that the activity turns it
        // off.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun showsTheFirstTagsPostersPagesThemAndSwitchesTag() {
        category("Festivals", 12)
        val exams = category("Exams", 2)
        val activity = open()
        // Waits for ten loaded items and at least one attached child, because texts() needs
        // children to read.
        idleUntil { activity.posters.count() == 10 && activity.posters.childCount > 0 }
        assertEquals(listOf("Festivals", "Exams"), activity.tags.texts())
        assertEquals("Festivals 1", activity.posters.texts().first())
        assertEquals(2, (activity.posters.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)

        // Position 9 is the last item of the first page of ten. Reaching it is expected to load
        // the remaining two Festivals posters, for 12 in all.
        activity.posters.scrollToPosition(9)
        idleUntil { activity.posters.count() == 12 }

        // Tapping the second tag shows only Exams posters and colours that tag with colorPrimary.
        activity.tags.getChildAt(1).performClick()
        idleUntil { activity.posters.texts() == listOf("Exams 1", "Exams 2") }
        assertEquals(activity.getColor(R.color.colorPrimary), (activity.tags.getChildAt(1) as TextView).currentTextColor)

        // The new poster belongs to Exams, the selected tag. A count of 3 after the pull shows
        // that the refresh reloads the selected tag rather than the first one.
        backend.db.insert("posters", JsonObject().apply { add("categoryId", exams["id"]); addProperty("heading", "Exams 3") })
        activity.pull()
        idleUntil { activity.posters.count() == 3 }
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
    }

    @Test
    fun opensAtTheCategoryAskedForAndWithoutCategoriesShowsNone() {
        // With no categories the tag list still becomes visible, and no posters load.
        val empty = open()
        idleUntil { empty.tags.visibility == View.VISIBLE }
        assertEquals(0, empty.posters.count())

        category("Festivals", 1)
        val exams = category("Exams", 1)
        // The PARAM_CATEGORY_ID extra selects Exams even though Festivals was inserted first.
        val activity = open(intent = Intent().putExtra("PARAM_CATEGORY_ID", exams["id"].asInt))
        idleUntil { activity.posters.texts() == listOf("Exams 1") }
    }

    @Test
    fun failedTagsAreRetriedByAPullAndAFailedPageKeepsThePostersShown() {
        val festivals = category("Festivals", 12)
        // The user is not in the users table, so the first tag load is expected to fail with the
        // sign-in message and keep the posters hidden.
        val stranger = JsonObject().apply {
            addProperty("id", 99); addProperty("name", "Ravi"); addProperty("type", 2); addProperty("token", "not-yet-issued")
        }
        val activity = open(stranger)
        idleUntil { activity.message() == "Please sign in again" }
        assertEquals(View.GONE, activity.posters.visibility)

        // After the user is inserted, a pull retries the failed tag load and the first page
        // appears.
        backend.db.insert("users", stranger)
        activity.pull()
        idleUntil { activity.posters.count() == 10 && activity.posters.visibility == View.VISIBLE }

        // Removing the category makes the next page request fail. The message names the category
        // id, while the ten loaded posters stay shown.
        backend.db.table("posterCategories").remove(festivals)
        activity.posters.scrollToPosition(9)
        idleUntil { activity.message() == "No poster category ${festivals["id"]}" }
        assertEquals(View.VISIBLE, activity.posters.visibility)
        assertEquals(10, activity.posters.count())
    }
}
