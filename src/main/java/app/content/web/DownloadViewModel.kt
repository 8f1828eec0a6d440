/*
 * Backs a download screen with two LiveData streams. The first carries offline download progress
 * pushed from the application's socket event bus. The second carries a JSON list of finished
 * downloads from local storage merged with the download manager's active ones. It also stores and
 * deletes content rows through DataManager, reads per-item download state, and builds small JSON
 * payloads such as a progress wrapper and a refresh-token body. Error handling is delegated to the
 * injected BasePresenter2.
 */
package app.content.web

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.ui.base.BasePresenter2
import co.valmera.app.ui.base.ErrorHandler
import app.ui.common.utils.DownloadMapper
import app.utils.AppConstants
import app.utils.rx.SchedulerProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.OfflineDownloadProgressSocketEvent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class DownloadViewModel @Inject constructor(
    val dataManager: DataManager,
    val compositeDisposable: CompositeDisposable,
    val schedulerProvider: SchedulerProvider,
    val base: BasePresenter2
) : ViewModel(), ErrorHandler by base {

    /**
     * Both streams start at null, so observers must tolerate a null first value.
     */
    private val mutableProgress = MutableLiveData<JsonObject>(null)
    val progress: LiveData<JsonObject> = mutableProgress

    private val mutableDownloads = MutableLiveData<JsonArray>(null)
    val downloads: LiveData<JsonArray> = mutableDownloads

    var downloadStarted = false

    var job: CompletableJob = Job()
    var scope = CoroutineScope(Dispatchers.Main + job)


    val downloadManager: DownloadManager

    /**
     * Subscribes once per ViewModel, and the subscription lives in compositeDisposable until
     * onCleared clears it; events are observed on the io scheduler, which is why handlers use
     * postValue rather than setValue.
     */
    init {
        downloadManager = (base.application as ValmeraApplication).downloadManager
        compositeDisposable.add(
            (base.application as ValmeraApplication).socketEventBus.toObservable()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.io())
                .subscribe(::onSocketEvent, ::onSocketError)
        )

    }

    private fun onSocketError(it: Throwable) {
        it.printStackTrace()
    }

    private fun onSocketEvent(it: BaseSocketEvent) {
        // Only progress events are forwarded; every other socket event type is ignored.
        when (it) {
            is OfflineDownloadProgressSocketEvent -> {
                mutableProgress.postValue(it.response)
            }
        }
    }

    fun storeContent(contentBaseModel: ContentBaseModel) {
        dataManager.insertContentItem(
            DownloadMapper.toContentItem(contentBaseModel)
        )
    }

    fun fetchDownloads(courseId: String) {
        // Completed rows come first, each marked with the already-downloaded state and progress
        // 100.0, then the manager's current downloads are appended after them.
        var downloads = JsonArray()
        compositeDisposable.add(dataManager.getContentItems(courseId, AppConstants.DownloadState.FILE_ALREADY_DOWNLOADED.state).subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                for (download in it) {
                    downloads.add(
                        JsonObject().apply {
                            addProperty("id", download.id)
                            addProperty("url", download.url)
                            addProperty("state", AppConstants.DownloadState.FILE_ALREADY_DOWNLOADED.state)
                            addProperty("contentType", download.contentType)
                            addProperty("progress", 100.0)
                        }
                    )
                }

                downloads = appendActiveDownloads(downloads)
                mutableDownloads.postValue(downloads)
            }, {
                downloads = appendActiveDownloads(downloads)
                mutableDownloads.postValue(downloads)
            }))
    }

    fun buildProgressJson(
        id: Int,
        url: String?,
        state: Int,
        progressPercent: Int
    ): JsonObject {
        // Fields are nested under a "progress" key, e.g. id 3, state 2 and 50 percent give
        // {"progress":{"url":...,"state":2,"progress":50.0,"id":3}}.
        return JsonObject().apply {
            add("progress", JsonObject().apply {
                addProperty("url", url)
                addProperty("state", state)
                addProperty("progress", progressPercent.toDouble())
                addProperty("id", id)
            })
        }
    }

    /**
     * Mutates and returns the same array it is given, adding one JSON entry per download the
     * manager currently reports.
     */
    fun appendActiveDownloads(downloads: JsonArray): JsonArray {
        downloadManager.currentDownloads.forEach {
            downloads.add(DownloadMapper.toJson(it))
        }
        return downloads
    }

    fun buildRefreshTokenBody(): String {
        return JsonObject().apply {
            addProperty("refreshToken", dataManager.refreshToken)
        }.toString()
    }

    fun removeContent(id: String) {
        dataManager.deleteContentItem(id)
    }

    /**
     * Swaps every "{hash}" placeholder for the current access token, e.g. "a/{hash}/b" becomes
     * "a/<token>/b"; a null URL yields an empty string, and the token must be non-null whenever
     * the placeholder is present.
     */
    fun replaceHashInUrl(url: String?): String {
        if (url == null) {
            return ""
        }
        if (url.contains("{hash}")) {
            return url.replace("{hash}", dataManager.accessToken!!)
        }
        return url
    }

    fun getDownloadState(id: String): Int {
        return dataManager.getDownloadState(id)
    }

    override fun onCleared() = compositeDisposable.clear()
}
