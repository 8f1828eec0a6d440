/*
 * Pairs the language codes with the names by index and lists them. A tap sets that code as
 * AppCompat's application locale, and the label then shows the name of the current locale's
 * language, or the first entry when none matches.
 */
package app.locale.picker

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.tec.R
import co.valmera.app.data.model.LocaleModel

/**
 * The language picker: the app's languages (res/values/strings_locale.xml); a tap makes the one
 * chosen the app's language.
 */
class LocalePickerActivity : AppCompatActivity() {
    private lateinit var locales: List<LocaleModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locale_picker)
        locales = resources.getStringArray(R.array.app_language_codes)
            .zip(resources.getStringArray(R.array.app_language_names), ::LocaleModel)
        val adapter = LocaleAdapter { locale ->
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(locale.languageCode))
            showCurrent()
        }
        findViewById<RecyclerView>(R.id.locales).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        adapter.submitList(locales)
        showCurrent()
    }

    private fun showCurrent() {
        val code = AppCompatDelegate.getApplicationLocales()[0]?.language
        // Only the language part is compared, so a locale en-US matches the code "en"; with no
        // locale set the first entry is shown, and an empty list throws here.
        val current = locales.firstOrNull { it.languageCode == code } ?: locales[0]
        findViewById<TextView>(R.id.current_language).text = getString(R.string.current_language, current.name)
    }
}
