package app.android.main.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.april2019.tec.R
import co.valmera.app.data.model.LocaleModel

/**
 * The binding of res/layout/item_locale.xml and its `localeData` variable, written as the
 * Android build's data binding would generate it (that step does not run under Maven).
 */
class ItemLocaleBinding private constructor(val root: View) {
    private val name: TextView = root.findViewById(R.id.locale_name)
    private var localeData: LocaleModel? = null

    /**
     * This only stores the model; the text changes when executePendingBindings runs.
     */
    fun setLocaleData(localeData: LocaleModel?) {
        this.localeData = localeData
    }

    fun executePendingBindings() {
        // A null model clears the name, so a reused row never keeps the previous locale's text.
        name.text = localeData?.name
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemLocaleBinding(inflater.inflate(R.layout.item_locale, parent, attachToParent))
    }
}
