package app.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Durations as the backend writes them.
 */
object DurationUtils {

    /** "HH:MM:SS" or "MM:SS" in milliseconds; throws when the text is not such a duration. */
    @JvmStatic
    fun toMillis(duration: String?): Long {
        // A null duration throws NullPointerException here.
        val parts = duration!!.trim().split(":")
        require(parts.size in 2..3) { "Not a duration: $duration" }
        // Each part shifts the total by 60, so "1:02:03" is 3723 s (3 723 000 ms) and "02:03" is
        // 123 000 ms. A non-numeric part throws NumberFormatException.
        return parts.fold(0L) { total, part -> total * 60 + part.toLong() } * 1000
    }

    /** Logs a failure that the caller recovers from. */
    @JvmStatic
    fun logException(e: Throwable) {
        Log.w("Valmera", e)
    }

    @JvmStatic
    fun getDrawable(@DrawableRes id: Int, context: Context?): Drawable? = context?.let { ContextCompat.getDrawable(it, id) }

    @JvmStatic
    fun parseDurationToMillis(duration: String?): Long = toMillis(duration)
}
