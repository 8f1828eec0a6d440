/*
 * Starts LauncherActivity for a signed-in user and prints the screen text. It then clicks the
 * course batch button under R.id.hosts and checks two things: that CourseBatchActivity was the
 * next activity started, and that the application's component is an AppComponent.
 */
package co.valmera.app

import android.widget.Button
import android.widget.LinearLayout
import app.course.batch.CourseBatchActivity
import app.screenText
import co.april2019.tec.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

/**
 * The app's start: the launcher, with the backend stand-in serving on 127.0.0.1 and a signed-in
 * user. Run alone, it prints what the screen shows (README).
 */
@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private val backend = Backend().start()

    @After
    fun stop() = backend.stop()

    @Test
    fun startsAndOpensEachScreen() {
        backend.signIn(RuntimeEnvironment.getApplication(), backend.db.addUser("Asha", 1))
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        println("The launcher shows:\n  " + screenText(launcher).joinToString("\n  "))

        val hosts = launcher.findViewById<LinearLayout>(R.id.hosts)
        // Buttons are matched by their label, so the order of the hosts does not matter. first()
        // throws if no button has the course batch title.
        val join = (0 until hosts.childCount).map { hosts.getChildAt(it) as Button }
            .first { it.text == launcher.getString(R.string.title_course_batch) }
        join.performClick()
        // Robolectric records started activities instead of running them, so the started intent is
        // read back from the shadow.
        assertEquals(CourseBatchActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component?.className)
        assertTrue(ValmeraApplication.instance.component is app.di.component.AppComponent)
    }
}
