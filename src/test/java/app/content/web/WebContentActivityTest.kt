/*
 * Drives WebContentActivity under Robolectric against a stub backend, playing both the signed-in
 * user and the page inside the WebView. Tests call the WebView client's callbacks or the
 * JavaScript bridge directly, then read back what the activity loaded, started, toasted or
 * evaluated. Replies to the page show up only as the shadow's last evaluated script, so every wait
 * polls that single value.
 */
package app.content.web

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import app.course.batch.CourseBatchActivity
import app.data.local.ContentItem
import app.idleUntil
import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.OfflineDownloadProgressSocketEvent
import co.valmera.app.data.remote.config.ApiConfig
import com.google.gson.JsonObject
import org.junit.After
import io.reactivex.subjects.Subject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class WebContentActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own started backend and
     * user, and the token is read from that user's record.
     */
    private val backend = Backend().start()
    private val user = backend.db.addUser("Asha", 1)
    private val token = user["token"].asString
    private lateinit var activity: WebContentActivity
    private val web get() = activity.findViewById<WebView>(R.id.web_view)
    /**
     * Looked up on every use, so it follows whichever activity is current. It is the object the
     * activity registered for the page under "ValmeraApp".
     */
    private val bridge get() = shadowOf(web).getJavascriptInterface("ValmeraApp") as WebContentActivity.Bridge

    @After
    fun stop() {
        // The download manager belongs to the application rather than the activity, so it is
        // released here before the backend stops.
        ValmeraApplication.instance.downloadManager.release()
        backend.stop()
    }

    private fun open() {
        // Sign-in comes before setup(), so the activity is created already signed in.
        backend.signIn(RuntimeEnvironment.getApplication(), user)
        activity = Robolectric.buildActivity(WebContentActivity::class.java).setup().get()
    }

    /** What the page was last handed, once it was handed [function]. */
    private fun pageGets(function: String): String {
        idleUntil(20000) { shadowOf(web).lastEvaluatedJavascript?.startsWith(function) == true }
        return shadowOf(web).lastEvaluatedJavascript
    }

    @Test
    fun opensThePageWithTheTokenAndFollowsIt() {
        open()
        // The loaded URL is expected to have the address's {hash} replaced by the user's token.
        activity.findViewById<EditText>(R.id.address).setText(ApiConfig.getBaseUrl() + "/lesson?hash={hash}")
        activity.findViewById<Button>(R.id.open).performClick()
        assertEquals(ApiConfig.getBaseUrl() + "/lesson?hash=$token", shadowOf(web).lastLoadedUrl)

        val client = shadowOf(web).webViewClient
        val progress = activity.findViewById<View>(R.id.progress)
        client.onPageStarted(web, "lesson", null)
        assertEquals(View.VISIBLE, progress.visibility)
        client.onPageFinished(web, "lesson")
        assertEquals(View.GONE, progress.visibility)

        client.shouldOverrideUrlLoading(web, "tel:5550100")
        assertEquals(Uri.parse("tel:5550100"), shadowOf(activity).nextStartedActivity.data)

        // WebResourceRequest is an interface, so a proxy fakes it: it answers true for the main
        // frame, returns a fixed URL, and returns null for any other method.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
            when (method.name) { "isForMainFrame" -> true; "getUrl" -> Uri.parse("https://cdn/lesson"); else -> null }
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "offline"
        }
        // While a network is still reported, the error leaves the WebView visible. Once the active
        // network is cleared, the same error hides it and raises the toast.
        client.onReceivedError(web, request as WebResourceRequest, error)
        assertEquals(View.VISIBLE, web.visibility)
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        client.onReceivedError(web, request, error)
        assertEquals(View.INVISIBLE, web.visibility)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun keepsContentForThePageAndListsACoursesDownloads() {
        open()
        // The non-JSON payload is expected to be dropped without throwing. Only the course 7 item
        // is then listed, with ids as strings, state 3 and progress 100.0.
        bridge.storeContent("""{"id":41,"name":"Optics","url":"https://cdn/41","contentType":1,"courseId":7}""")
        bridge.storeContent("""{"id":42,"name":"Sound","url":"https://cdn/42","contentType":1,"courseId":8}""")
        bridge.storeContent("not a content item")
        bridge.fetchDownloads("7")
        assertEquals("""onDownloads([{"id":"41","url":"https://cdn/41","state":3,"contentType":"1","progress":100.0}])""",
            pageGets("onDownloads"))
        assertEquals(3, bridge.getDownloadState("41"))

        bridge.removeContent("41")
        assertEquals(-1, bridge.getDownloadState("41"))
        // Overwrites the last script so the next wait cannot be met by the previous onDownloads
        // reply.
        web.evaluateJavascript("", null)
        bridge.fetchDownloads("7")
        assertEquals("onDownloads([])", pageGets("onDownloads"))
    }

    @Test
    fun relaysADownloadsProgressAndListsItOnceDone() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The active network is marked validated before open(), so the download added below can
        // run.
        val validated = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NET_CAPABILITY_VALIDATED) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, validated)
        open()
        backend.db.insert("content", JsonObject().apply { addProperty("id", 43); addProperty("text", "Waves, chapter 1") })
        val url = activity.viewModel.replaceHashInUrl(ApiConfig.getBaseUrl() + "/content/43?hash={hash}")
        activity.dataManager.addDownload(ContentItem("43", "Waves", null, 1, "1", url, 0, null, 0).apply { setCourseId("7") })
        // Progress calls may arrive before completion, so the wait looks for state 3 rather than
        // for the first call.
        idleUntil(20000) { shadowOf(web).lastEvaluatedJavascript?.contains("\"state\":3") == true }
        assertEquals("""onDownloadProgress({"progress":{"id":"43","url":"$url","state":3,"contentType":"1","progress":100.0}})""",
            shadowOf(web).lastEvaluatedJavascript)
        assertEquals(100, activity.dataManager.getDownloadProgress("43"))

        bridge.fetchDownloads("7")
        assertEquals("""onDownloads([{"id":"43","url":"$url","state":3,"contentType":"1","progress":100.0}])""", pageGets("onDownloads"))
    }

    @Test
    fun opensTheScreensThePageAsksForAndHandsItTheRefreshBody() {
        open()
        bridge.openAction("JOIN_BATCH")
        idleUntil { true }
        assertEquals(CourseBatchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Exactly one of these three calls starts the batch screen again. After it is taken below,
        // none is left, so the malformed JSON starts nothing and does not throw.
        bridge.openDeeplink("""{"screen":"JOIN_BATCH"}""")
        bridge.openAction("JOIN_BATCH,a,b,c")
        bridge.openDeeplink("{broken")
        idleUntil { true }
        assertEquals(CourseBatchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putString("PREF_KEY_REFRESH_TOKEN", "r-77").commit()
        assertEquals("""{"refreshToken":"r-77"}""", bridge.getRefreshTokenBody())
    }

    @Test
    fun relaysProgressOnceTurnedAndLetsGoOfTheEventsWhenClosed() {
        backend.signIn(RuntimeEnvironment.getApplication(), user)
        // recreate() replaces the first instance, so the checks below apply to the rebuilt
        // activity.
        val controller = Robolectric.buildActivity(WebContentActivity::class.java).setup().recreate()
        activity = controller.get()
        val events = ValmeraApplication.instance.socketEventBus
        // The bus is backed by an RxJava Subject. Waiting until it has an observer keeps the
        // posted event from being lost.
        idleUntil { (events.toObservable() as Subject<*>).hasObservers() }
        events.post(OfflineDownloadProgressSocketEvent(JsonObject().apply { addProperty("id", 5) }))
        assertEquals("""onDownloadProgress({"id":5})""", pageGets("onDownloadProgress"))
        activity.finish()
        // After destroy the bus has no observers, so the subscription does not outlive the screen.
        controller.pause().stop().destroy()
        assertFalse((events.toObservable() as Subject<*>).hasObservers())
    }
}
