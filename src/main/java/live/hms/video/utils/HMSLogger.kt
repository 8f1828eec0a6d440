/*
 * Each method hands its tag and message unchanged to the android.util.Log call of the same level.
 */
package live.hms.video.utils

import android.util.Log

/** The SDK's log, on Android's. */
object HMSLogger {
    fun d(tag: String, msg: String) { Log.d(tag, msg) }

    fun i(tag: String, msg: String) { Log.i(tag, msg) }

    fun w(tag: String, msg: String) { Log.w(tag, msg) }

    fun e(tag: String, msg: String) { Log.e(tag, msg) }
}
