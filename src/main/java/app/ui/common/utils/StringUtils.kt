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
}
