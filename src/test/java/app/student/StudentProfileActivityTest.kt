/*
 * Tests the performance tab of the student profile under Robolectric: a signed-in user opens a
 * profile, and the tests read the result list, the filter bottom sheet, the date pickers, the
 * empty state and the retry as plain text. Helpers insert batch or course groups holding the
 * student, plus results tied to a group through batchId or courseId. open() waits until the list
 * has either rows or the visible empty view before returning. Filters are applied by tapping the
 * list's first row to open the sheet, changing its controls and pressing apply, after which
 * idleUntil waits for the expected row count. Two helpers read private fields by reflection, the
 * presenter's failed map and SwipeRefreshLayout's listener, so they depend on those field names.
 */
package app.student

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.idleUntil
import app.platform.core.ui.screens.common.picker.DatePickerFragment
import app.student.performance.filter.PerformanceFilterFragment
import app.student.performance.filter.PerformancePresenter
import app.student.performance.filter.StudentProfileActivity
import co.april2019.tec.R
import co.valmera.app.data.remote.config.ApiConfig
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The tall screen lets every row fit, since rows() reads only the RecyclerView's attached children
 * and a row laid out off screen would be missing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class StudentProfileActivityTest {
    private val backend = stubs.backend.Backend().start()
    private val student = backend.db.addUser("Asha", 1)
    private val tutor = backend.db.addUser("Mira", 2)

    @After
    fun stop() = backend.stop()

    /**
     * Makes the student the only member of a new batch or course, chosen by table, and returns the
     * id read back from the inserted row.
     */
    private fun group(table: String, name: String) = backend.db.insert(table, JsonObject().apply {
        addProperty("name", name)
        add("students", JsonArray().apply { add(student["id"]) })
    })["id"].asInt

    /**
     * Every result scores 7 of 10, which is why rows read "7 of 10". The solution URL starts with
     * the base URL so the online-test case can compare the started page's extra. The default date
     * is a fixed day, so it stays outside the last-seven-days filter unless a test passes today's
     * date.
     */
    private fun result(key: String, groupId: Int, name: String, type: Int, date: String = "2024-03-01") =
        backend.db.insert("testResults", JsonObject().apply {
            addProperty("studentId", student["id"].asInt)
            addProperty(key, groupId)
            addProperty("name", name)
            addProperty("testType", type)
            addProperty("score", 7)
            addProperty("totalMarks", 10)
            addProperty("date", date)
            addProperty("solutionUrl", ApiConfig.getBaseUrl() + "cms/solutions/$name")
        })

    /** The profile of the student (or, with [self], of the signed-in user), on its first sub-tab. */
    private fun open(user: JsonObject = tutor, self: Boolean = false): StudentProfileActivity {
        // When self is true the id field stays empty, so the profile shown is that of the
        // signed-in user instead of the typed student.
        backend.signIn(RuntimeEnvironment.getApplication(), user)
        val activity = Robolectric.buildActivity(StudentProfileActivity::class.java).setup().get()
        if (!self) activity.findViewById<EditText>(R.id.student_id).setText(student["id"].asString)
        activity.findViewById<View>(R.id.show_profile).performClick()
        idleUntil {
            // The list is looked up on every pass, since it may not be found right after the
            // click. Returning needs both a finished refresh and either rows or the visible empty
            // view.
            activity.findViewById<RecyclerView>(R.id.recyclerView) != null && !activity.refreshing() &&
                (activity.list().childCount > 0 || activity.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE)
        }
        return activity
    }

    private fun StudentProfileActivity.refreshing() =
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing

    /** The tags of the shown sub-tab's calls that failed and wait for the retry. */
    private fun StudentProfileActivity.failedCalls() =
        (supportFragmentManager.findFragmentById(R.id.performance) as? PerformanceFilterFragment)?.presenter?.let {
            (PerformancePresenter::class.java.getDeclaredField("failed").apply { isAccessible = true }.get(it) as Map<*, *>).keys
        }

    private fun StudentProfileActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Casts every child to TextView, whether filter, header or result row. In these tests index 0
     * is the filter row, shown as "Filter" or "Filters applied".
     */
    private fun StudentProfileActivity.rows() = list().let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }

    private fun StudentProfileActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun StudentProfileActivity.subTab(name: String) {
        // first() throws when no sub-tab has the label. The wait needs rows, so a sub-tab expected
        // to be empty is tapped directly instead, as at the end of the first test.
        findViewById<android.view.ViewGroup>(R.id.sub_tabs).let { bar ->
            (0 until bar.childCount).map { bar.getChildAt(it) as TextView }.first { it.text == name }.performClick()
        }
        idleUntil { !refreshing() && rows().isNotEmpty() }
    }

    /** Taps the filter row and returns the sheet it opens. */
    private fun StudentProfileActivity.sheet(): BottomSheetDialog {
        // Child 0 is the filter row, which opens the sheet.
        list().getChildAt(0).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as BottomSheetDialog
    }

    /**
     * The !! makes a missing view fail at once instead of silently doing nothing.
     */
    private fun BottomSheetDialog.click(id: Int) = findViewById<View>(id)!!.performClick()

    private fun BottomSheetDialog.rows(id: Int) = findViewById<RecyclerView>(id)!!.let { list -> (0 until list.childCount).map { list.getChildAt(it) as TextView } }

    /**
     * Both pickers share one tag, so previous makes the second call wait for a new fragment with
     * its dialog rather than reuse the first. The month is zero-based, as in
     * DatePickerDialog.updateDate, so 1 is the second month. Returning the picker lets the next
     * call pass it as previous.
     */
    private fun StudentProfileActivity.pickDate(previous: DialogFragment?, year: Int, month: Int, day: Int): DialogFragment {
        lateinit var picker: DialogFragment
        idleUntil { (supportFragmentManager.findFragmentByTag(DatePickerFragment.TAG) as? DialogFragment)?.takeIf { it !== previous && it.dialog != null }?.also { picker = it } != null }
        (picker.dialog as DatePickerDialog).apply { updateDate(year, month, day) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return picker
    }

    /** A pull down the list: the gesture ends in a view animation, which Robolectric does not run, so its listener is called. */
    private fun StudentProfileActivity.pull() {
        val layout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // Reading this private field by reflection ties the helper to that field name.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun filtersTheBatchTestsByTypeAndBatchUntilClearedThenByTheLastSevenDaysWhichTheCourseTestsDoNotTake() {
        val alpha = group("batches", "Alpha")
        result("batchId", alpha, "Quiz 1", 1)
        result("batchId", alpha, "Paper 1", 2)
        result("batchId", group("batches", "Beta"), "Quiz 2", 1)
        val activity = open()
        // After the filter row, results are grouped under a header per batch, in insertion order.
        assertEquals(listOf("Filter", "Batch: Alpha", "Quiz 1: 7 of 10", "Paper 1: 7 of 10", "Batch: Beta", "Quiz 2: 7 of 10"), activity.rows())
        var sheet = activity.sheet()
        sheet.click(R.id.chk_onlinetest)
        idleUntil { sheet.rows(R.id.rv_Batches).size == 2 }
        sheet.rows(R.id.rv_Batches)[0].performClick()
        assertEquals("1 batch selected", sheet.findViewById<TextView>(R.id.tv_batches_count)!!.text.toString())
        sheet.click(R.id.btn_apply_payment_filter)
        // The three rows are the filter row, Alpha's header and Quiz 1. Paper 1 has type 2 and is
        // not an online test, and Beta was not selected.
        idleUntil { activity.rows().size == 3 }
        assertEquals(listOf("Filters applied", "Batch: Alpha", "Quiz 1: 7 of 10"), activity.rows())

        sheet = activity.sheet()
        sheet.click(R.id.tv_clear_all_button)
        sheet.click(R.id.btn_apply_payment_filter)
        // Clearing and applying brings back all six rows and the plain "Filter" label.
        idleUntil { activity.rows().size == 6 }
        assertEquals("Filter", activity.rows()[0])

        // It is dated today and inserted after the screen opened, so seeing it proves the apply
        // fetched again.
        result("batchId", alpha, "Quiz 3", 1, java.time.LocalDate.now().toString())
        sheet = activity.sheet()
        sheet.click(R.id.tv_clear_all_button)
        // The last-seven-days option, after clear-all dropped the type and batch choices. Of all
        // results only Quiz 3 is recent.
        sheet.click(R.id.radio_btn_one)
        sheet.click(R.id.btn_apply_payment_filter)
        idleUntil { activity.rows().size == 3 }
        assertEquals(listOf("Filters applied", "Batch: Alpha", "Quiz 3: 7 of 10"), activity.rows())

        // Tapped directly rather than through subTab(), whose wait needs rows, because the course
        // tab has no results here.
        activity.findViewById<android.view.ViewGroup>(R.id.sub_tabs).getChildAt(1).performClick()
        idleUntil { activity.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        assertEquals("Asha has not attempted any test yet", activity.text(R.id.empty_title_text))
    }

    @Test
    fun aCustomDateRangeFiltersTheCourseTestsAtOnce() {
        val maths = group("courses", "Maths")
        result("courseId", maths, "Algebra", 1, "2024-01-10")
        result("courseId", maths, "Geometry", 3, "2024-02-20")
        result("courseId", group("courses", "Physics"), "Motion", 4, "2024-02-21")
        val activity = open()
        activity.subTab("Course test")
        assertEquals(listOf("Filter", "Course: Maths", "Algebra: 7 of 10", "Geometry: 7 of 10", "Course: Physics", "Motion: 7 of 10"), activity.rows())
        val sheet = activity.sheet()
        // The sheet's course names arrive from their own load, so they are awaited.
        idleUntil { sheet.rows(R.id.rv_courses).size == 2 }
        assertEquals(listOf("Maths", "Physics"), sheet.rows(R.id.rv_courses).map { it.text.toString() })
        sheet.click(R.id.radio_btn_three)
        // Picks a start on the 1st and an end on the 20th of the second month. Geometry on the
        // 20th stays, while Algebra a month earlier and Motion a day later drop out, and no apply
        // press is needed.
        activity.pickDate(activity.pickDate(null, 2024, 1, 1), 2024, 1, 20)
        idleUntil { activity.rows().size == 3 }
        assertEquals(listOf("Filters applied", "Course: Maths", "Geometry: 7 of 10"), activity.rows())
    }

    @Test
    fun onlineTestsOpenTheirSolutionAndOfflineTestsNothing() {
        val alpha = group("batches", "Alpha")
        result("batchId", alpha, "Quiz", 1)
        result("batchId", alpha, "Paper", 2)
        val activity = open()
        // The row indices are 0 filter, 1 batch header, 2 Quiz and 3 Paper. Paper is type 2 and
        // starts nothing.
        activity.list().getChildAt(3).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.list().getChildAt(2).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(CMSWebviewActivity::class.java.name, page.component?.className)
        // The solution URL passes unchanged as the PARAM_CMS_URL extra.
        assertEquals(ApiConfig.getBaseUrl() + "cms/solutions/Quiz", page.getStringExtra("PARAM_CMS_URL"))
    }

    @Test
    fun theEmptyStateSpeaksToEachRoleAndToFiltersUntilAPull() {
        // With the tutor signed in, the title names the student. For the user added with role 3 it
        // speaks of a ward.
        assertEquals("Asha has not attempted any test yet", open().text(R.id.empty_title_text))
        assertEquals("Your ward hasn't attempted any test yet", open(backend.db.addUser("Ravi", 3)).text(R.id.empty_title_text))

        result("batchId", group("batches", "Alpha"), "Quiz", 2)
        // The student's own profile, with its one type 2 result listed.
        val mine = open(student, self = true)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.empty_view).visibility)
        val sheet = mine.sheet()
        // The subjective-test filter matches none of the rows, so the empty view shows the filters
        // message.
        sheet.click(R.id.chk_subjectiveTest)
        sheet.click(R.id.btn_apply_payment_filter)
        idleUntil { mine.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        // Pairing the title with the rows checks both in one assert.
        assertEquals("Your filters returned no results. Pull down to refresh" to emptyList<String>(), mine.text(R.id.empty_title_text) to mine.rows())
        // The pull drops the filter and reloads, bringing back the filter row, the header and the
        // result.
        mine.pull()
        idleUntil { mine.rows().size == 3 }
        assertEquals(View.GONE, mine.findViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun theSheetShowsFiveBatchesUntilViewMoreAndSelectsAll() {
        (1..7).forEach { result("batchId", group("batches", "B$it"), "Quiz $it", 1) }
        val activity = open()
        val sheet = activity.sheet()
        // At first the sheet lists only five batches.
        idleUntil { sheet.rows(R.id.rv_Batches).size == 5 }
        sheet.click(R.id.tv_view_more_less)
        idleUntil { sheet.rows(R.id.rv_Batches).size == 7 }
        assertEquals("View less", sheet.findViewById<TextView>(R.id.tv_view_more_less)!!.text.toString())
        // Batch rows here are CheckBoxes, each checked by select all, whose label then flips to
        // "Unselect all".
        sheet.click(R.id.tv_select_all)
        idleUntil { sheet.rows(R.id.rv_Batches).all { (it as android.widget.CheckBox).isChecked } }
        assertEquals("7 batches selected" to "Unselect all", sheet.findViewById<TextView>(R.id.tv_batches_count)!!.text.toString() to
            sheet.findViewById<TextView>(R.id.tv_select_all)!!.text.toString())
    }

    @Test
    fun aFailedLoadIsRetried() {
        result("courseId", group("courses", "Maths"), "Algebra", 1)
        val activity = open()
        // Removing the student makes both loads of the second sub-tab fail.
        backend.db.table("users").remove(student)
        activity.findViewById<android.view.ViewGroup>(R.id.sub_tabs).getChildAt(1).performClick()
        // Both of the sub-tab's calls (results and courses) have failed before the student is back
        idleUntil { activity.failedCalls() == setOf("API_PERFORMANCE", "API_COURSES") }
        assertEquals("No such student", activity.text(R.id.message))
        // The same row comes back before the retry.
        backend.db.table("users").add(student)
        activity.findViewById<View>(R.id.retry).performClick()
        // The three rows are the filter row, the Maths header and Algebra.
        idleUntil { activity.rows().size == 3 }
        assertEquals("Course: Maths", activity.rows()[1])
        val sheet = activity.sheet()
        // One course in the sheet shows that the courses call was retried too, not only the
        // results.
        idleUntil { sheet.rows(R.id.rv_courses).size == 1 }
    }
}
