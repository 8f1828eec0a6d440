/*
 * Robolectric tests for IxdeTiaActivity. The screen loads a batch by id, shows its subject and
 * faculty, and lets the user pick a week day and set start and end times on day timings through
 * TimePickerDialogs. It then either adds those timings as classes or updates one class by id. The
 * fixture is a type-2 user listed in the batch's faculties and a subject tied to that batch.
 * open() always loads the batch and selects the first week day before returning. pick() and
 * times() read the timing rows inside the days list.
 */
package app.ixdetia.ui

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.idleUntil
import app.screenText
import co.april2019.tec.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class IxdeTiaActivityTest {
    private val backend = Backend().start()
    private val tutor = backend.db.addUser("Meera", 2)
    private val batch = backend.db.insert("batches", JsonObject().apply {
        addProperty("name", "Physics")
        add("faculties", JsonArray().apply { add(tutor["id"]) })
    })
    private val subject = backend.db.insert("subjects", JsonObject().apply {
        addProperty("name", "Optics")
        add("batchId", batch["id"])
    })

    @After
    fun stop() = backend.stop()

    /**
     * signIn runs in also{} before setup(), so the activity is created already signed in. The
     * screen is then driven to a loaded batch with Monday selected.
     */
    private fun open(user: JsonObject = tutor) = Robolectric.buildActivity(IxdeTiaActivity::class.java).also {
        backend.signIn(RuntimeEnvironment.getApplication(), user)
    }.setup().get().apply {
        findViewById<EditText>(R.id.batch_id).setText(batch["id"].asString)
        findViewById<Button>(R.id.load_batch).performClick()
        idleUntil { "Optics" in screenText(this) && "Meera" in screenText(this) }
        findViewById<LinearLayout>(R.id.week_days).getChildAt(0).performClick()
        idleUntil { "Monday" in screenText(this) }
    }

    /** The views of the day's timing [index]. */
    private fun IxdeTiaActivity.timing(index: Int) =
        findViewById<RecyclerView>(R.id.days).findViewById<RecyclerView>(R.id.rv_timing).getChildAt(index) as ViewGroup

    /**
     * Opens the time picker from the given view and sets hour:00. It confirms with the positive
     * button, then calls idleUntil with a condition that is already met.
     */
    private fun IxdeTiaActivity.pick(index: Int, view: Int, hour: Int) {
        timing(index).findViewById<View>(view).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(hour, 0)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The condition is true at once; this call adds no condition to wait on.
        idleUntil { true }
    }

    private fun IxdeTiaActivity.times(index: Int) =
        listOf(R.id.tv_start_time, R.id.tv_end_time).map { timing(index).findViewById<TextView>(it).text.toString() }

    @Test
    fun addsTheChosenDaysTimingsAsClasses() {
        val activity = open()
        activity.pick(0, R.id.tv_start_time, 9)
        activity.pick(0, R.id.tv_end_time, 10)
        activity.findViewById<View>(R.id.tv_add_new).performClick()
        // Adding a new timing must give the day's timing list a second row.
        idleUntil { activity.findViewById<RecyclerView>(R.id.rv_timing).childCount == 2 }
        // After row 0 is set to 09:00-10:00, the new row is expected to start at 10:00 and end at
        // 11:00.
        assertEquals(listOf("10:00", "11:00"), activity.times(1))

        activity.findViewById<Button>(R.id.add_class).performClick()
        idleUntil { activity.isFinishing }
        assertEquals("Classes added", ShadowToast.getTextOfLatestToast())
        // Each stored class is expected to have day 1 and the fixture's subject and tutor ids,
        // with times formatted HH:mm.
        assertEquals(listOf("1 09:00-10:00", "1 10:00-11:00"), backend.db.table("classes").map {
            assertEquals(subject["id"] to tutor["id"], it["subjectId"] to it["facultyId"])
            "${it["day"]} ${it["startTime"].asString}-${it["endTime"].asString}"
        })
    }

    @Test
    fun updatesOneClassOnlyWithAnIdAndRetriesAfterAnError() {
        // A class with only a batchId; the update later fills in its start and end times.
        val row = backend.db.insert("classes", JsonObject().apply { add("batchId", batch["id"]) })
        // This user is not in the batch's faculties, so the server is expected to refuse the
        // update.
        val outsider = backend.db.addUser("Ravi", 2)
        val activity = open(outsider)
        activity.pick(0, R.id.tv_start_time, 11)
        activity.pick(0, R.id.tv_end_time, 12)
        val update = activity.findViewById<Button>(R.id.update_class)
        // Without a class id the tap must not start a request, so progress stays hidden.
        update.performClick()
        assertFalse(activity.findViewById<View>(R.id.progress).visibility == View.VISIBLE)

        activity.findViewById<EditText>(R.id.class_id).setText(row["id"].asString)
        update.performClick()
        val retry = activity.findViewById<Button>(R.id.retry)
        idleUntil { retry.visibility == View.VISIBLE }
        assertTrue("Only the batch's tutors can change its classes" in screenText(activity))
        // The faculties array is changed on the batch object, and the retry is then expected to
        // succeed. The retry resends the update for the class id entered before.
        batch.getAsJsonArray("faculties").add(outsider["id"])
        retry.performClick()
        idleUntil { activity.isFinishing }
        assertEquals("Class updated", ShadowToast.getTextOfLatestToast())
        // The update is read back from the inserted row object itself.
        assertEquals("11:00-12:00", row["startTime"].asString + "-" + row["endTime"].asString)
    }
}
