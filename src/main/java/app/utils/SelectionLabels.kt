package app.utils

import java.util.Locale

object SelectionLabels {

    /** The time [step] hours after [time] ("HH:mm", 24-hour clock), or null when there is none. */
    fun getNextTime(time: String?, step: Int): String? {
        val parts = time?.split(":")?.mapNotNull { it.trim().toIntOrNull() }?.takeIf { it.size == 2 } ?: return null
        return String.format(Locale.US, "%02d:%02d", (parts[0] + step).mod(24), parts[1])
    }
}
