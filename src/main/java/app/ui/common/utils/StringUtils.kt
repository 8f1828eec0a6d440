package app.ui.common.utils

import android.webkit.WebView
import app.utils.AppConstants

object StringUtils {

    /** An id that is the invalid sentinel, or 0 as a Bundle gives for a missing key. */
    fun isInvalidValue(value: Int): Boolean = value == AppConstants.InvalidValueHolder.INVALID.value || value == 0

    /** A page has loaded: it takes the focus, so that its fields get the keyboard. */
    @JvmStatic
    fun onWebPageLoaded(webView: WebView) {
        webView.requestFocus()
    }

    // Course pages

    fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()

    /** A server flag that is set. */
    fun isTrue(value: Boolean?): Boolean = value == true

    fun isEnabled(value: Boolean?): Boolean = isTrue(value)

    /** An id that was chosen: null, -1 and 0 mean none. */
    fun isValid(value: Int?): Boolean = value != null && value > 0

    /** "true", "false", or null to leave the value out. */
    fun toBooleanString(value: Boolean?): String? = value?.toString()

    /** Text that is there: not null and not blank. */
    fun isValidString(s: String?): Boolean = !s.isNullOrBlank()
}
