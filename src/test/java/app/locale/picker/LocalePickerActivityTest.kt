/*
 * Robolectric tests for LocalePickerActivity, built once per test instance with no backend. rows()
 * reads the texts of the list's attached children. The first test taps a language and expects it
 * to become the AppCompat application locale and the current-language label. The second submits a
 * new list straight to LocaleAdapter and waits for the rows to show it.
 */
package app.locale.picker

import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import app.idleUntil
import co.april2019.tec.R
import co.valmera.app.data.model.LocaleModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalePickerActivityTest {
    private val activity = Robolectric.buildActivity(LocalePickerActivity::class.java).setup().get()
    private val list = activity.findViewById<RecyclerView>(R.id.locales)

    private fun rows() = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    @Test
    fun tappedLanguageBecomesTheAppsLanguage() {
        assertEquals("Language: English", activity.findViewById<TextView>(R.id.current_language).text.toString())
        assertEquals(listOf("English", "हिन्दी", "বাংলা"), rows())
        // Row 1 is "हिन्दी". Tapping it is expected to set the application locales to the single
        // tag "hi".
        list.getChildAt(1).performClick()
        assertEquals("hi", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("Language: हिन्दी", activity.findViewById<TextView>(R.id.current_language).text.toString())
    }

    @Test
    fun newListUpdatesRowsByLanguageCode() {
        val adapter = list.adapter as LocaleAdapter
        // The language codes are the same as before, but the "en" label changes and the third
        // entry is dropped. Only two rows with the new label should remain.
        adapter.submitList(listOf(LocaleModel("en", "English (India)"), LocaleModel("hi", "हिन्दी")))
        idleUntil { rows() == listOf("English (India)", "हिन्दी") }
    }
}
