/*
 * Loads batch content for a ContentListView in pages of 20. It tracks the next offset, whether
 * another page is expected and whether a request is in flight. Each network call runs on the io
 * scheduler, delivers on the ui scheduler and is held by the shared composite disposable;
 * callbacks do nothing once the view is detached. On failure, content loads, purchases and content
 * events pack their arguments into a Bundle under an API tag, and handleRetry unpacks the same
 * keys to repeat the call. Download actions turn content models into ContentItem records that are
 * handed to the DataManager.
 */
package app.course.content

import android.os.Bundle

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter

import app.data.DataManager
import app.data.local.ContentItem
import app.utils.AppConstants
import app.utils.DurationUtils
import app.utils.rx.SchedulerProvider

import com.google.gson.JsonObject

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class ContentPresenterImpl<V : ContentListView> @Inject constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ContentPresenter<V> {

    /**
     * This count is requested on every page. A page that returns fewer items than this is treated
     * as the last one.
     */
    private val pageSize = 20
    /**
     * This is the offset of the next page. It moves forward only after a full page and returns to
     * 0 only through resetOffset.
     */
    private var offset = 0

    /**
     * Sent with every content request. Callers set and read it through setParentFolderId and
     * getParentFolderId.
     */
    private var parentFolderId: String? = null
    /**
     * It starts true. After each successful load it records whether that page was full.
     */
    private var hasMore = true
    /**
     * Set when loadContent starts. It is cleared only by a success or error callback that finds
     * the view attached.
     */
    private var isLoading = false

    private fun hasMoreContent() = hasMore

    override fun canLoadMore(): Boolean {
        return hasMoreContent()
    }

    /**
     * Requests the page at the current offset. A folderId of -1 is sent as null, and isFreeContent
     * is sent only when it equals 1, otherwise as null. For example, folderId -1 with
     * isFreeContent 0 sends null for both. The original arguments are passed to the error callback
     * so that a retry repeats the same request.
     */
    override fun loadContent(folderId: Int, courseId: Int?, isFreeContent: Int?) {
        isLoading = true
        mvpView.showLoading()
        compositeDisposable.add(
                dataManager.getBatchContent(dataManager.getAccessToken(), if (folderId == -1) null else folderId, pageSize, offset, parentFolderId, courseId, if (isFreeContent == 1) isFreeContent else null)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ this.onContentLoaded(it) }, { this.onContentLoadError(folderId, courseId, isFreeContent, it) })
        )
    }

    private fun onContentLoaded(data: GetBatchContentModel) {
        if (!isViewAttached()) return
        isLoading = false
        mvpView.hideLoading()
        // Requires a non-null model and list. With pageSize 20, a page of 20 items sets hasMore to
        // true and moves the offset from 0 to 20. A page of 7 items sets hasMore to false and
        // leaves the offset unchanged.
        hasMore = data.batchContentModel!!.contentList!!.size >= pageSize
        if (hasMoreContent()) offset += pageSize
        mvpView.showContentList(data.batchContentModel)
    }

    private fun onContentLoadError(folderId: Int, courseId: Int?, isFreeContent: Int?, throwable: Throwable) {
        if (!isViewAttached()) return
        isLoading = false
        mvpView.hideLoading()
        val e = throwable as? RetrofitException
        // A 406 shows the server message and is not offered for retry. Any other error goes to
        // handleError with the keys that handleRetry reads under API_GET_CONTENT. Null course and
        // free-content values are left out of the Bundle, so the retry restores them as null.
        if (e?.errorCode() == 406) mvpView.showError(e.errorMessage()) else handleError(e, Bundle().apply {
            putInt("PARAM_FOLDER_ID", folderId)
            courseId?.run { putInt("PARAM_COURSE_ID", this) }
            isFreeContent?.run { putInt("PARAM_IS_FREE_CONTENT", this) }
        }, "API_GET_CONTENT")
    }

    /**
     * Repeats the call named by the tag that was given to handleError or handleErrorSilently. An
     * unknown tag does nothing.
     */
    override fun handleRetry(bundle: Bundle?, apiTag: String?) {
        when (apiTag) {

            "API_GET_CONTENT" -> loadContent(
                    bundle!!.getInt("PARAM_FOLDER_ID"),
                    if (bundle.containsKey("PARAM_COURSE_ID")) bundle.getInt("PARAM_COURSE_ID") else null,
                    if (bundle.containsKey("PARAM_IS_FREE_CONTENT")) bundle.getInt("PARAM_IS_FREE_CONTENT") else null)

            "API_POST_COURSE_EVENT" -> {
                // Posts the same event again
                bundle?.apply {
                    // Bundle.getInt returns 0 for any missing key.
                    postContentEvent(getInt("PARAM_COURSE_ID"), getInt("PARAM_CONTENT_ID"),
                            getInt("PARAM_CONTENT_TYPE"), getInt("PARAM_FOLDER_ID"))
                }
            }

            "API_PURCHASE_COURSE" -> bundle?.run {
                // Rebuilds the purchase from the keys written in onPurchaseError. Missing strings
                // default to empty, but the state key can come back null.
                purchaseCourse(getString("PARAM_ORDER_ID", ""), getString("PARAM_TRANSACTION_ID", ""),
                        getLong("PARAM_AMOUNT"), getBoolean("PARAM_SET_DEF"),
                        getString("PARAM_SELECTED_STATE_NAME", ""), getString("PARAM_SELECTED_STATE_KEY"))
            }

        }
    }

    /**
     * hasMore is left unchanged here and is next updated by a successful load.
     */
    override fun resetOffset() {
        offset = 0
    }

    override fun getParentFolderId(): String? {
        return parentFolderId
    }

    override fun setParentFolderId(id: String?) {
        parentFolderId = id
    }

    override fun isLoading() = isLoading

    /**
     * Only the DataManager is updated. The view is not notified.
     */
    override fun deleteContent(id: String) {
        dataManager.deleteDownload(id)
    }

    /**
     * The item's position in the list is stored on the record that is queued.
     */
    override fun queueDownload(contentItem: ContentBaseModel, position: Int) {
        dataManager.addDownload(buildContentItem(contentItem, position))
    }

    /**
     * Maps a content model to a download record typed as video, and a null status becomes -1. The
     * duration is parsed with DurationUtils.toMillis; if that throws, the model's millisecond
     * value is used instead. The course, batch, folder, parent, download status and download id
     * are all fixed at -1 here.
     */
    fun buildContentItem(model: ContentBaseModel, position: Int) =
            ContentItem(model.id.toString(), model.name, model.description, model.status
                    ?: -1, AppConstants.ContentType.VIDEO.value.toString(), model.url, position, model.vidKey,
                    try {
                        DurationUtils.toMillis(model.duration)
                    } catch (ignore: Exception) {
                        model.durationInMiliSecond
                    }).apply {
                setHost(model.host)
                setLastSeek(model.lastSeek)
                setVideoCountAvailable(model.videoCountAvailable ?: -1)
                setVideoDurationAvailable(model.videoDurationAvailable)
                setVideoMaxDuration(model.videoMaxDuration)
                setVideoMaxCount(model.videoMaxCount)
                // The limit flags are 1 unless the max is -1. For example, videoMaxCount 5 gives 1
                // and -1 gives 0. The duration flag compares against -1L in the same way.
                setHasVideoCountLimit(if (model.videoMaxCount != -1) 1 else 0)
                setHasVideoDurationLimit(if (model.videoMaxDuration != -1L) 1 else 0)
                setSecuredDownloads(model.securedDownloads)
                setCourseId("-1")
                setBatchId("-1")
                setDownloadStatus(-1)
                setFolderId("-1")
                setParentId("-1")
                setDownloadId(-1)
            }

    override fun getDownloadProgress(id: String) = dataManager.getDownloadProgress(id)

    /**
     * The state field carries the state name, not its key, and isCouponApplied is always 0.
     */
    fun buildPurchaseParams(orderId: String, paymentTransactionId: String, totalAmount: Long, state: String): JsonObject {
        val params = JsonObject()
        params.addProperty("orderId", orderId)
        params.addProperty("paymentTransactionId", paymentTransactionId)
        params.addProperty("totalAmount", totalAmount)
        params.addProperty("state", state)
        params.addProperty("isCouponApplied", 0)
        return params
    }

    /**
     * The selected state is saved only after success and only when setDefault is true. Every
     * argument is passed on to the error callback so that a retry sends the same purchase.
     */
    fun purchaseCourse(orderId: String, razorpayTransactionId: String, amount: Long, setDefault: Boolean, selectedStateName: String, selectedStateKey: String?) {
        mvpView.showLoading()
        compositeDisposable.add(
                dataManager.purchaseCourse(dataManager.getAccessToken(), buildPurchaseParams(orderId, razorpayTransactionId, amount, selectedStateName))
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ this.onPurchaseSuccess(setDefault, selectedStateKey, selectedStateName, it) },
                                { this.onPurchaseError(orderId, razorpayTransactionId, amount, setDefault, selectedStateName, selectedStateKey, it) })
        )
    }

    private fun onPurchaseSuccess(setDefault: Boolean, selectedStateKey: String?, selectedStateName: String, body: SubscribeCartResponseModel) {
        if (!isViewAttached()) return
        mvpView.hideLoading()
        if (setDefault) dataManager.saveSelectedState(selectedStateKey, selectedStateName)
        // After a successful purchase the view reloads its list.
        mvpView.refreshList()
    }

    /**
     * The course id is not part of this body. It is passed separately to postCourseEvent.
     */
    fun buildContentEventParams(folderId: Int, contentId: Int, contentType: Int) = JsonObject().apply {
        addProperty("folderId", folderId)
        addProperty("contentId", contentId)
        addProperty("contentType", contentType)
    }

    private fun onPurchaseError(orderId: String, razorpayTransactionId: String, amount: Long, setDefault: Boolean, selectedStateName: String, selectedStateKey: String?, throwable: Throwable) {
        if (!isViewAttached()) return
        mvpView.hideLoading()
        val e = throwable as? RetrofitException
        // Every key written here is read back under API_PURCHASE_COURSE in handleRetry.
        handleError(e, Bundle().apply {
            putString("PARAM_ORDER_ID", orderId)
            putString("PARAM_TRANSACTION_ID", razorpayTransactionId)
            putLong("PARAM_AMOUNT", amount)
            putBoolean("PARAM_SET_DEF", setDefault)
            putString("PARAM_SELECTED_STATE_NAME", selectedStateName)
            putString("PARAM_SELECTED_STATE_KEY", selectedStateKey)
        }, "API_PURCHASE_COURSE")
    }

    /**
     * Shows no loading state. A failure is routed to handleErrorSilently rather than handleError.
     */
    override fun postContentEvent(courseId: Int, contentId: Int, contentType: Int, folderId: Int) {
        compositeDisposable.add(dataManager.postCourseEvent(dataManager.getAccessToken(), courseId, buildContentEventParams(folderId, contentId, contentType))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ this.onContentEventSent(it) },
                        { this.onContentEventError(courseId, folderId, contentId, contentType, it) })
        )
    }

    /**
     * The response is not used, and nothing else happens on success.
     */
    private fun onContentEventSent(model: BaseResponseModel) {
        if (!isViewAttached()) return
    }

    private fun onContentEventError(courseId: Int, folderId: Int, contentId: Int, contentType: Int, throwable: Throwable) {
        if (!isViewAttached()) return
        // The same keys are read back under API_POST_COURSE_EVENT, which posts the event again.
        handleErrorSilently(throwable as? RetrofitException, Bundle().apply {
            putInt("PARAM_COURSE_ID", courseId)
            putInt("PARAM_FOLDER_ID", folderId)
            putInt("PARAM_CONTENT_ID", contentId)
            putInt("PARAM_CONTENT_TYPE", contentType)
        }, "API_POST_COURSE_EVENT")
    }
}
