/*
 * Tests poster editing, where EditPosterActivity shows a poster's texts and an EditPosterSheet
 * bottom sheet edits them. openSheet() seeds one poster in a category, signs in a tutor and stores
 * an organisation name and a phone in shared preferences. It then opens the screen from the
 * launcher, waits for the poster text and opens the sheet under the tag edit_poster. Tests type
 * into the sheet, sometimes recreate the activity, then save. They compare the poster text: its
 * non-empty texts in order, followed by the organisation and the phone.
 */
package co.valmera.app.ui.tutor.grow.posters

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.idleUntil
import app.openFromLauncher
import app.poster.edit.EditPosterSheet
import co.april2019.tec.R
import co.valmera.app.data.model.grow.posters.PosterItemModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class EditPosterActivityTest {
    private val backend = Backend().start()

    @After
    fun stop() = backend.stop()

    /** The sheet opened on the first poster of the stand-in, for a tutor of "Sunrise Academy". */
    private fun openSheet(): Pair<EditPosterActivity, View> {
        val category = backend.db.insert("posterCategories", JsonObject().apply { addProperty("name", "Festivals") })
        backend.db.insert("posters", JsonObject().apply {
            add("categoryId", category["id"])
            addProperty("heading", "Diwali offer")
            addProperty("title1", "Flat 20% off")
            addProperty("tip_1", "Enrol today")
        })
        val app = RuntimeEnvironment.getApplication()
        backend.signIn(app, backend.db.addUser("Tara", 2))
        // commit writes synchronously, so the values are stored before the screen opens. The sheet
        // fills its organisation and phone fields from these values.
        app.getSharedPreferences("valmera_pref", 0).edit()
            .putString("PREF_KEY_ORG_NAME", "Sunrise Academy").putString("PREF_KEY_USER_PHONE", "+91 98765 43210").commit()
        val activity = openFromLauncher(EditPosterActivity::class.java, R.string.title_edit_poster)
        val shown = activity.findViewById<TextView>(R.id.poster)
        // The poster loads asynchronously, and once loaded its text begins with the heading.
        idleUntil { shown.text.startsWith("Diwali offer") }
        return activity to activity.edit()
    }

    private fun EditPosterActivity.edit(): View {
        findViewById<View>(R.id.edit).performClick()
        return sheet()
    }

    private fun EditPosterActivity.sheet(tag: String = "edit_poster"): View {
        var sheet: View? = null
        // The fragment's view exists only after its transaction runs, so it is polled.
        idleUntil { sheet = (supportFragmentManager.findFragmentByTag(tag) as EditPosterSheet?)?.view; sheet != null }
        return sheet!!
    }

    /** As a rotation does: the activity is made again from its saved state. */
    private fun EditPosterActivity.rotate() = (ShadowActivity::class.java.getDeclaredField("controller")
        .apply { isAccessible = true }.get(shadowOf(this)) as ActivityController<*>).recreate().get() as EditPosterActivity

    /**
     * These are the title and tip fields this poster has no text for, and each must stay hidden.
     */
    private val missingTexts = listOf(R.id.title2Layout, R.id.title3Layout, R.id.tips2Layout, R.id.tips3Layout, R.id.tips4Layout)

    private fun View.field(id: Int) = findViewById<EditText>(id)
    private fun View.label(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun textsSavedAfterARotationAreShownAndASecondEditOffersTheSameFields() {
        val (before, typed) = openSheet()
        assertEquals("Diwali offer", typed.field(R.id.enter_heading).text.toString())
        assertEquals("Sunrise Academy", typed.field(R.id.enter_org).text.toString())
        // The leading and trailing spaces are deliberate; the saved poster shows both texts
        // trimmed.
        typed.field(R.id.enter_heading).setText("Holi offer ")
        typed.field(R.id.enter_org).setText(" Dawn Academy")
        // Text typed before the rotation survives in the recreated sheet and is what gets saved.
        val activity = before.rotate()
        activity.sheet().findViewById<View>(R.id.btn_save).performClick()
        // Saving dismisses the sheet, and the poster is checked only after the sheet is gone.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("edit_poster") == null }
        assertEquals(
            "Holi offer\nFlat 20% off\nEnrol today\nDawn Academy\n+91 98765 43210",
            activity.findViewById<TextView>(R.id.poster).text.toString()
        )
        val again = activity.edit()
        // The second sheet offers the same fields as the first and nothing for the blank texts.
        for (hidden in missingTexts) assertEquals(View.GONE, again.findViewById<View>(hidden).visibility)
    }

    @Test
    fun onlyThePostersTextsAreOfferedEachWithinItsLimit() {
        val (_, sheet) = openSheet()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.title1Layout).visibility)
        for (hidden in missingTexts) assertEquals(View.GONE, sheet.findViewById<View>(hidden).visibility)
        // The sheet opens fully expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet.parent as View).state)
        // Each counter reads length over limit: the heading has 12 characters of 40, and the phone
        // 15 of 23.
        assertEquals("12/40", sheet.label(R.id.tvHeadingCharCount))
        assertEquals("15/23", sheet.label(R.id.tvWhatsAppNo))

        // Sixty characters are cut to each field's limit, 40 for the heading and 35 for the
        // organisation name.
        sheet.field(R.id.enter_heading).setText("x".repeat(60))
        sheet.field(R.id.enter_org).setText("y".repeat(60))
        assertEquals(40, sheet.field(R.id.enter_heading).length())
        assertEquals("40/40", sheet.label(R.id.tvHeadingCharCount))
        assertEquals("35/35", sheet.label(R.id.tvOrgName))
    }

    @Test
    fun aSaveKeepsTheTextsTheSheetDoesNotOffer() {
        val (activity, _) = openSheet()
        val poster = PosterItemModel().apply { heading = "Diwali offer"; title1 = "Flat 20% off" }
        // Ten flags choose which texts the sheet offers. Only the second and the last are on,
        // which the variable name reads as title1 and phone.
        val onlyTitle1AndPhone = EditPosterActivity.EditableFields(false, true, false, false, false, false, false, false, false, true)
        // The listener is set by hand because this sheet is created here and not by the activity.
        EditPosterSheet.create(poster, "Sunrise Academy", "+91 98765 43210", onlyTitle1AndPhone).also { it.listener = activity }
            .show(activity.supportFragmentManager, "texts")
        val sheet = activity.sheet("texts")
        sheet.field(R.id.enter_title1).setText("Flat 30% off")
        // The heading and organisation are not offered but still appear in the saved poster; only
        // title1 changes.
        sheet.findViewById<View>(R.id.btn_save).performClick()
        assertEquals(
            "Diwali offer\nFlat 30% off\nSunrise Academy\n+91 98765 43210",
            activity.findViewById<TextView>(R.id.poster).text.toString()
        )
    }
}
