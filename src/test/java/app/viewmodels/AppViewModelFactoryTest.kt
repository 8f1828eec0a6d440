/*
 * Checks that the view-model factory taken from a set-up LiveSessionActivity builds a
 * DownloadViewModel tied to the running application, and that it refuses a ViewModel class it has
 * no binding for. A backend starts with each test instance and stops after each test. A user is
 * signed in before the activity is built.
 */
package app.viewmodels

import androidx.lifecycle.ViewModel
import app.content.web.DownloadViewModel
import app.meltedor.session.LiveSessionActivity
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class AppViewModelFactoryTest {
    private val backend = Backend().start()

    @After
    fun stop() = backend.stop()

    /**
     * This class is declared here and bound nowhere, so the factory cannot build it and the test
     * expects IllegalArgumentException.
     */
    class NotBound : ViewModel()

    @Test
    fun aScreensFactoryCreatesTheViewModelsTheModuleBindsAndRefusesOthers() {
        val app = RuntimeEnvironment.getApplication()
        backend.signIn(app, backend.db.addUser("Ravi", 2))
        val factory = Robolectric.buildActivity(LiveSessionActivity::class.java).setup().get().vmFactory

        val download = factory.create(DownloadViewModel::class.java)
        assertSame(app, download.base.application)
        assertThrows(IllegalArgumentException::class.java) { factory.create(NotBound::class.java) }
    }
}
