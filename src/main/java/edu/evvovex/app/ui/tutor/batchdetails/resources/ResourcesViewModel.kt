/*
 * Keeps the listing's state (batch or free, folder, sort, search text and selected tags) and turns
 * it into paged requests. Each fetch sends limit PAGE_SIZE with an offset equal to the items
 * loaded so far, then adds the page's item counts back into that offset. Search text comes through
 * a debounced subject that posts on reload once typing pauses; resetPage has to be called before
 * the next fetch so the offset starts again at 0. Writes (rename, status, delete) and the tag list
 * each post to their own LiveData through one request helper. All subscriptions go into the
 * injected CompositeDisposable, which is cleared with the ViewModel.
 */
package edu.evvovex.app.ui.tutor.batchdetails.resources

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.main.core.ui.base.ApiException
import app.main.core.ui.base.Resource
import app.utils.AppConstants
import app.utils.rx.SchedulerProvider
import co.april2019.tec.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel
import co.valmera.app.data.model.resources.ResourceRenameModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import edu.evvovex.app.ui.common.sharing.PermissionResult
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * A folder of a batch's resources, or of the free ones: its pages of folders and videos in the
 * chosen order, searched and filtered by tags, and the changes made to them. Each request posts
 * LOADING, then SUCCESS or ERROR (an [ApiException] carrying the server's error).
 */
class ResourcesViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable,
    private val context: Context
) : ViewModel() {

    /**
     * Null for free resources; batch calls then send a null batch code.
     */
    private var batchDetails: BatchBaseModel? = null
    private var coOwnerSettings: BatchCoownerSettings? = null
    private var freeResource = false
    /**
     * Starts at -1, the top folder, and is passed with every fetch.
     */
    private var folderId = -1
    /**
     * Read by each page request, so a change takes effect only on the next fetch.
     */
    private var sortBy = AppConstants.SortType.CREATED_AT.value
    private var searchText: String? = null
    /**
     * Only tags with isSelected set are sent with a page request.
     */
    private var tags = ArrayList<NameId>()
    private var filterApplied = false
    private var optionSelected = false
    private var selectedVideoId = -1

    /** The items of the pages loaded so far; there are more while that is short of the totals. */
    private var loaded = 0
    /**
     * hasMore starts true, so the first fetch is always allowed.
     */
    private var hasMore = true
    /**
     * The running page request, kept apart from the other requests so a new fetch can cancel just
     * this one.
     */
    private var fetch: Disposable? = null
    /**
     * A PublishSubject delivers only text sent after subscribing, which is why init subscribes at
     * once.
     */
    private val searchSubject = PublishSubject.create<String>()

    private val sortChange = MutableLiveData<Boolean>()
    private val resources = MutableLiveData<Resource<FreeResourceV2ApiModel>>()
    private val rename = MutableLiveData<Resource<ResourceRenameModel>>()
    private val tagsResult = MutableLiveData<Resource<ArrayList<NameId>>>()
    private val delete = MutableLiveData<Resource<Any>>()
    private val status = MutableLiveData<Resource<Boolean>>()
    private val reload = MutableLiveData<Resource<Boolean>>()

    /**
     * Trimming before distinctUntilChanged makes "abc" and "abc " one search, so there is no
     * second reload. debounce emits on the computation scheduler, so observeOn ui comes before the
     * LiveData is set.
     */
    init {
        // a search runs once the typing pauses, from the first page
        compositeDisposable.add(searchSubject.debounce(SEARCH_DELAY_MS, TimeUnit.MILLISECONDS)
            .map { it.trim() }.distinctUntilChanged().observeOn(schedulerProvider.ui())
            .subscribe { searchText = it; reload.value = Resource.success(true) })
    }

    fun setBatchDetails(batchDetails: BatchBaseModel?) {
        this.batchDetails = batchDetails
    }

    fun getBatchDetails() = batchDetails

    fun setCoOwnerSettings(settings: BatchCoownerSettings?) {
        coOwnerSettings = settings
    }

    fun getCoOwnerSettings() = coOwnerSettings

    fun setFreeResource(free: Boolean) {
        freeResource = free
    }

    fun isFreeResource() = freeResource

    fun setFolderId(id: Int) {
        folderId = id
    }

    fun getParentFolderId() = folderId

    /**
     * These three compare userType with the role codes; isAdmin instead compares userRole with
     * "admin", ignoring case.
     */
    fun isTutor() = dataManager.userType == AppConstants.UserRole.TUTOR.value

    fun isParent() = dataManager.userType == AppConstants.UserRole.PARENT.value

    fun isGuest() = dataManager.userType == AppConstants.UserRole.GUEST.value

    fun isAdmin() = dataManager.userRole.equals("admin", ignoreCase = true)

    fun isBatchOwner(ownerId: Int) = ownerId == dataManager.userId

    /**
     * Stores the order only; nothing reloads here.
     */
    fun setSortBy(sortBy: String) {
        this.sortBy = sortBy
    }

    fun getSearchSubject(): Subject<String> = searchSubject

    fun getSearchText() = searchText

    /**
     * Replaces the list as given; fetchTags later rebuilds it from the server, keeping selections
     * by id.
     */
    fun setTags(tags: ArrayList<NameId>) {
        this.tags = tags
    }

    fun getTags() = tags

    fun setFilterApplied(applied: Boolean) {
        filterApplied = applied
    }

    fun isFilterApplied() = filterApplied

    fun setOptionSelected(selected: Boolean) {
        optionSelected = selected
    }

    fun isOptionSelected() = optionSelected

    fun setSelectedVideoId(id: Int) {
        selectedVideoId = id
    }

    fun getSelectedVideoId() = selectedVideoId

    /**
     * The first guided video whose screenName is RESOURCES, or null when there is none or the list
     * itself is null.
     */
    fun getHelpVideoData(): HelpVideoData? = dataManager.guidedVideoModels?.firstOrNull { it.screenName == HELP_VIDEO_SCREEN }

    /**
     * Writes orgLogoUrl into appIconUrl on every call before returning the details; null when
     * there are none.
     */
    fun getOrganizationDetails(): OrganizationDetails? = dataManager.organizationDetails?.apply { appIconUrl = dataManager.orgLogoUrl }

    /** A new share of a video: its card and the org's message, with {title} and {key} to fill in. */
    fun getShareabilityData() = AppSharingData(AppSharingData.TemplateData(), context.getString(R.string.share_video_message))

    /**
     * "Watch {title} {key}" with title "Algebra" and key null gives "Watch Algebra ", with every
     * occurrence replaced; a null message gives null.
     */
    fun formatShareMessage(message: String?, title: String?, key: String?) =
        message?.replace("{title}", title.orEmpty())?.replace("{key}", key.orEmpty())

    /** A duration in seconds as minutes and seconds; any other text as it is. */
    fun formatDuration(duration: String) = duration.trim().toIntOrNull()?.let { "%d:%02d".format(it / 60, it % 60) } ?: duration

    /**
     * Gives one result per name, in the order given; permissions are only checked here, never
     * requested.
     */
    fun checkPermissions(vararg permissions: String) = permissions.map {
        PermissionResult(it, ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED)
    }.toTypedArray()

    /**
     * True only while a page request is subscribed and unfinished; RxJava disposes the observer
     * once it completes or fails, and with no request yet (null) this is false.
     */
    fun isLoading() = fetch?.isDisposed == false

    fun hasMoreItems() = hasMore

    /**
     * Needed before fetching a reloaded listing; without it the offset carries on from the old
     * listing and the first rows are skipped.
     */
    fun resetPage() {
        loaded = 0
        hasMore = true
    }

    /**
     * The three fetches differ only in endpoint, and each reads the current state through
     * pageRequest when called.
     */
    fun fetchFreeResources() = fetchPage(dataManager.getFreeResources(dataManager.accessToken, folderId, pageRequest()))

    fun fetchTutorResources() = fetchPage(dataManager.getTutorResources(dataManager.accessToken, batchDetails?.batchCode, folderId, pageRequest()))

    fun fetchStudentResources() =
        fetchPage(dataManager.getStudentResources(dataManager.accessToken, batchDetails?.batchCode, folderId, pageRequest()))

    /**
     * With 20 items loaded and no search or tags, this gives limit 10, offset 20, the current
     * sortBy and an empty tagsIdColl array. The search key is left out when the text is empty,
     * which is also what a blank search becomes after trimming.
     */
    private fun pageRequest() = JsonObject().apply {
        addProperty("limit", PAGE_SIZE)
        addProperty("offset", loaded)
        addProperty("sortBy", sortBy)
        searchText?.takeIf { it.isNotEmpty() }?.let { addProperty("search", it) }
        add("tagsIdColl", JsonArray().apply { tags.filter { it.isSelected }.forEach { add(it.id) } })
    }

    /** A page replaces one still loading, so a reload never appends to the rows of the one before. */
    private fun fetchPage(call: Observable<FreeResourceV2ApiModel>) {
        fetch?.dispose()
        resources.value = Resource.loading()
        fetch = call.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({ page ->
            page.data?.let {
                // Example: loaded 10, then a page of 3 folders and 7 videos with totals 5 and 20,
                // gives loaded 20 and hasMore true (20 < 25). A page with no data leaves both as
                // they were.
                loaded += it.folders.orEmpty().size + it.videos.orEmpty().size
                hasMore = loaded < it.foldersCount + it.videoCount
            }
            // Success is posted even when the page has no data.
            resources.value = Resource.success(page)
        }, { resources.value = Resource.error(apiError(it)) }).also { compositeDisposable.add(it) }
    }

    /**
     * Sends the NO value and two nulls to the tags endpoint, and the result posted is the rebuilt
     * tag list.
     */
    fun fetchTags() = request(tagsResult, dataManager.getTags(dataManager.accessToken, AppConstants.InvalidValueHolder.NO.value, null, null)) {
        // The right side runs before tags is reassigned, so inside it tags is still the old list.
        // For example, old [1 selected, 2 not] and new [2, 3] give no selected tag.
        tags = it.tagsList.list.onEach { tag -> tag.isSelected = tags.any { old -> old.id == tag.id && old.isSelected } }
        tags
    }

    /**
     * The result carries the new name, the list position given and the server's message, so the
     * observer knows which row to change.
     */
    fun renameFreeVideo(id: Int, name: String, position: Int) =
        renamed(dataManager.updateFreeVideo(dataManager.accessToken, id, titled(name)), name, position)

    fun renameBatchVideo(id: Int, name: String, position: Int) =
        renamed(dataManager.updateBatchVideo(dataManager.accessToken, batchDetails?.batchCode, id, titled(name)), name, position)

    private fun titled(name: String) = JsonObject().apply { addProperty("title", name) }

    private fun renamed(call: Observable<BaseResponseModel>, name: String, position: Int) =
        request(rename, call) { ResourceRenameModel(name, position, it.message) }

    /** Switches the video on ([makeActive]) or off for students; the result is the new state. */
    fun updateVideoStatus(id: Int, makeActive: Boolean) {
        // makeActive true sends isHidden NO, and false sends YES.
        val body = JsonObject().apply {
            addProperty("isHidden", (if (makeActive) AppConstants.InvalidValueHolder.NO else AppConstants.InvalidValueHolder.YES).value)
        }
        // freeResource picks the endpoint; batch calls use the batch code, which is null if no
        // batch is set.
        val call = if (freeResource) dataManager.updateFreeVideo(dataManager.accessToken, id, body)
        else dataManager.updateBatchVideo(dataManager.accessToken, batchDetails?.batchCode, id, body)
        // The result is makeActive itself, not a value read back from the server.
        request(status, call) { makeActive }
    }

    /**
     * Free videos go through a bulk call with a one-id videoIds array; batch videos are deleted by
     * id alone. The response is posted unchanged.
     */
    fun deleteVideo(id: Int) = request(delete,
        if (freeResource) dataManager.deleteFreeVideos(dataManager.accessToken, ids("videoIds", id))
        else dataManager.deleteBatchVideo(dataManager.accessToken, batchDetails?.batchCode, id)) { it }

    /** Deletes a free folder, with what it holds when [withContents]. */
    fun deleteFreeFolder(id: Int, withContents: Boolean) = request(delete,
        dataManager.deleteFreeFolders(dataManager.accessToken, ids("folderIds", id).apply { addProperty("deleteContents", withContents) })) { it }

    /**
     * Unlike the free case, no deleteContents flag is sent.
     */
    fun deleteBatchFolder(id: Int) =
        request(delete, dataManager.deleteBatchFolders(dataManager.accessToken, batchDetails?.batchCode, ids("folderIds", id))) { it }

    /**
     * ids("videoIds", 7) gives {"videoIds":[7]}.
     */
    private fun ids(key: String, id: Int) = JsonObject().apply { add(key, JsonArray().apply { add(id) }) }

    /**
     * Posts loading at once, then success with map applied, or an error; if map throws, RxJava
     * routes that to the error branch. A later call does not cancel an earlier one, so two in
     * flight each post their own result, in arrival order.
     */
    private fun <T, R> request(result: MutableLiveData<Resource<R>>, call: Observable<T>, map: (T) -> R) {
        result.value = Resource.loading()
        compositeDisposable.add(call.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ result.value = Resource.success(map(it)) }, { result.value = Resource.error(apiError(it)) }))
    }

    /**
     * Any failure that is not a RetrofitException becomes an ApiException built from null.
     */
    private fun apiError(error: Throwable) = ApiException(error as? RetrofitException)

    fun getSortChangeLiveData(): LiveData<Boolean> = sortChange
    fun getResourcesLiveData(): LiveData<Resource<FreeResourceV2ApiModel>> = resources
    fun getRenameLiveData(): LiveData<Resource<ResourceRenameModel>> = rename
    fun getTagsLiveData(): LiveData<Resource<ArrayList<NameId>>> = tagsResult
    fun getDeleteLiveData(): LiveData<Resource<Any>> = delete
    fun getStatusLiveData(): LiveData<Resource<Boolean>> = status
    fun getReloadLiveData(): LiveData<Resource<Boolean>> = reload

    /**
     * Disposes every subscription, including the search debounce set up in init and any running
     * page; clear, unlike dispose, leaves the container usable.
     */
    override fun onCleared() = compositeDisposable.clear()

    companion object {
        // PAGE_SIZE is each page request's limit, and SEARCH_DELAY_MS is how long typing must
        // pause before a search runs.
        const val PAGE_SIZE = 10
        const val SEARCH_DELAY_MS = 400L
        const val HELP_VIDEO_SCREEN = "RESOURCES"
    }
}
