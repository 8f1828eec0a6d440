package app.ui.common.utils

import app.utils.AppConstants

object StringUtils {

    /** An id that is the invalid sentinel, or 0 as a Bundle gives for a missing key. */
    fun isInvalidValue(value: Int): Boolean = value == AppConstants.InvalidValueHolder.INVALID.value || value == 0
}
