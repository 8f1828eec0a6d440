/*
 * Robolectric helper for tests that reach a screen through the launcher rather than starting it
 * directly.
 */
package app

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import co.april2019.tec.R
import co.valmera.app.LauncherActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Opens [host] as a user does: from the launcher's button named [label]. */
fun <T : Activity> openFromLauncher(host: Class<T>, label: Int): T {
    val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
    // Every child of hosts must be a Button, and first throws if no button's text equals the label
    // string.
    val hosts = launcher.findViewById<LinearLayout>(R.id.hosts)
    (0 until hosts.childCount).map { hosts.getChildAt(it) as Button }.first { it.text == launcher.getString(label) }.performClick()
    return Robolectric.buildActivity(host, shadowOf(launcher).nextStartedActivity).setup().get()
}
