package co.valmera.app

import android.app.Application
import android.content.Context
import app.analytics.uxcam.UxCamTracker
import app.analytics.webengage.WebEngageTrackerLaunch
import app.di.component.AppComponent
import app.di.component.DaggerAppComponent
import app.prefs.store.AppPrefsStore
import app.prefs.store.PrefsStore
import app.ui.common.utils.DownloadMapper
import app.utils.rx.SocketEventBus
import co.valmera.app.data.model.chatV2.events.OfflineDownloadProgressSocketEvent
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.gson.JsonObject
import java.io.File
import java.util.concurrent.Executors
import javax.inject.Inject

class ValmeraApplication : Application() {

    lateinit var component: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        // Set first, so that anything run from the component or from analytics can reach instance;
        // reading instance before this line throws.
        instance = this
        // This must come before startAnalytics, which injects its fields through this component.
        component = DaggerAppComponent.factory().create(this)
        startAnalytics()
    }

    /** The events of the socket and of the downloads, for the screens that follow them. */
    val socketEventBus = SocketEventBus()

    /** The offline downloads of content (ExoPlayer), made when first used; each change goes on the bus. */
    val downloadManager: DownloadManager by lazy {
        val database = StandaloneDatabaseProvider(this)
        // SimpleCache locks its folder, and a second one on "downloads" in the same process
        // throws; the lazy property keeps it to one. NoOpCacheEvictor never removes entries, so
        // downloads stay on disk until they are deleted.
        val cache = SimpleCache(File(filesDir, "downloads"), NoOpCacheEvictor(), database)
        DownloadManager(this, database, cache, DefaultHttpDataSource.Factory(), Executors.newSingleThreadExecutor()).apply {
            addListener(object : DownloadManager.Listener {
                override fun onDownloadChanged(manager: DownloadManager, download: Download, finalException: Exception?) =
                    socketEventBus.post(OfflineDownloadProgressSocketEvent(JsonObject().apply { add("progress", DownloadMapper.toJson(download)) }))
            })
        }
    }

    companion object {
        lateinit var instance: ValmeraApplication
            private set

        /**
         * Same value as the property; it throws if called before onCreate has run.
         */
        fun instance(): ValmeraApplication = instance

        /**
         * Both context and appContext read instance, so neither may be used before onCreate.
         */
        val context: Context
            get() = instance

        val appContext: Context
            get() = instance.applicationContext

        /** The survey opens at most once a run. */
        var shouldShowSurvey = true
        /**
         * Like shouldShowSurvey, this lives in the companion, so it goes back to true only when
         * the process starts again.
         */
        var canShowSurvey = true

        /** The name of the last analytics event sent, handed on with the next one. */
        var lastWEAnalyticsAction: String = ""
    }

    /** The device check card of the home screen, kept while its attestation runs. */
    var safetyNetResponse: co.valmera.app.data.model.wellenia.safetynet.SafetyNetBaseResponseModel.Data? = null
    // Analytics
    @Inject lateinit var uxCamTracker: UxCamTracker
    @Inject lateinit var prefsStore: PrefsStore

    /**
     * UXCam records the run and knows the signed-in user; WebEngage gets the launch event, with the
     * course offer kept (saveString) under PREF_KEY_COURSE_MAX_COUPON when it is this user's.
     */
    private fun startAnalytics() {
        // This fills uxCamTracker and prefsStore; both are lateinit and throw if read before this
        // line.
        component.inject(this)
        uxCamTracker.start()
        // Only a signed-in user is identified to UXCam.
        if (prefsStore.isLoggedIn()) uxCamTracker.identifyUser(this)
        // This is null when no offer is stored. It reads the preference file directly, not through
        // prefsStore.
        val courseOffer = getSharedPreferences(AppPrefsStore.PREF_NAME, MODE_PRIVATE).getString("PREF_KEY_COURSE_MAX_COUPON", null)
        WebEngageTrackerLaunch.trackAppLaunch(courseOffer, prefsStore.getUserId(), this)
    }
}
