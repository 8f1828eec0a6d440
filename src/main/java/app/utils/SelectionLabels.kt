package app.utils

import android.content.Context
import co.april2019.tec.R

import java.util.Locale

object SelectionLabels {

    /** The time [step] hours after [time] ("HH:mm", 24-hour clock), or null when there is none. */
    fun getNextTime(time: String?, step: Int): String? {
        // Text that does not give exactly two whole numbers around ":" returns null.
        val parts = time?.split(":")?.mapNotNull { it.trim().toIntOrNull() }?.takeIf { it.size == 2 } ?: return null
        // The hour wraps with mod, which never goes negative: "23:30" step 2 gives "01:30", and
        // "01:00" step -2 gives "23:00".
        return String.format(Locale.US, "%02d:%02d", (parts[0] + step).mod(24), parts[1])
    }

    /** "3 batches selected". */
    fun getBatchesSelectedText(context: Context, count: Int): String =
        context.resources.getQuantityString(R.plurals.batches_selected, count, count)

    /** "3 courses selected". */
    fun getCoursesSelectedText(context: Context, count: Int): String =
        context.resources.getQuantityString(R.plurals.courses_selected, count, count)
}
