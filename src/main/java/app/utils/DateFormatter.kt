package app.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as text, in the device's time zone.
 */
object DateFormatter {
    /** A chat message's date and time. */
    const val FORMAT = "yyyy-MM-dd HH:mm:ss"

    /** A time of day. */
    const val TIME_FORMAT = "hh:mm a"

    /** [time] (epoch milliseconds) in [pattern]; null when the pattern is not valid. */
    fun format(time: Long, pattern: String): String? =
        try {
            // A new formatter is built per call because SimpleDateFormat keeps state and is not
            // thread-safe. The default locale decides the AM/PM text.
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
        } catch (e: IllegalArgumentException) {
            null
        }

    /**
     * Same as format, kept as a second name for its callers.
     */
    fun formatDate(time: Long, pattern: String): String? = format(time, pattern)

    /** A day, as the filters send it (2024-03-15). */
    const val DATE_PATTERN = "yyyy-MM-dd"
}
