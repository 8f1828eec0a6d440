package app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds, while the app's calls run on other threads. */
fun idleUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Runs the main-thread tasks posted so far, so that callbacks from other threads get
        // handled.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Checked after the condition, so a condition that holds at the deadline still passes.
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(10)
    }
}

/** The texts that the visible views of the screen show, in order. */
fun screenText(activity: Activity): List<String> = texts(activity.window.decorView)

private fun texts(view: View): List<String> = when {
    // A hidden group hides everything in it, and both INVISIBLE and GONE views drop out.
    view.visibility != View.VISIBLE -> emptyList()
    // Empty or null texts are left out.
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
