/*
 * Runs the add, edit and tag-list requests for one folder form. Callers first set the public
 * fields (ids, name, batch code, tag lists), then call an add, edit or fetch method. That method
 * posts a loading Resource, builds a Gson JSON body from the fields, runs the DataManager call on
 * the io scheduler and posts success or error from the ui scheduler. addFreeStudyFolder and
 * addBatchVideosFolder report on one LiveData, addFreeVideosFolder on its own, and all three edit
 * calls share another. On a RetrofitException each error handler passes a Bundle of its inputs and
 * an API name to BasePresenter2 through showApiError, and onRestore takes that same pair to put
 * the fields back and repeat the named call.
 */
package app.folders.edit

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.ui.base.BasePresenter2
import co.valmera.app.ui.base.ErrorHandler
import app.main.core.ui.base.Resource
import app.utils.AppConstants
import app.utils.rx.SchedulerProvider
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.freeresources.TagsListModel
import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The constructor arguments are copied into private fields in init. base stays public, so callers
 * reach the same presenter this object attached itself to.
 */
public class FolderViewModel @Inject constructor(dataManager: DataManager, compositeDisposable: CompositeDisposable, schedulerProvider: SchedulerProvider, base: BasePresenter2) : ViewModel(), ErrorHandler {
    val base: BasePresenter2
    private val compositeDisposable: CompositeDisposable
    private val dataManager: DataManager
    private val schedulerProvider: SchedulerProvider

    /**
     * These are private mutable holders exposed only as read-only LiveData by the getters below,
     * so only this class posts states. The result callbacks set them after
     * observeOn(schedulerProvider.ui()), so those writes come from that scheduler.
     */
    private val addFolderResult: MutableLiveData<Resource<BaseResponseModel>>
    private val addFreeVideosResult: MutableLiveData<Resource<BaseResponseModel>>
    private val pendingResult: MutableLiveData<Resource<BaseResponseModel>>
    private val editFolderResult: MutableLiveData<Resource<BaseResponseModel>>
    private val tagsResult: MutableLiveData<Resource<ArrayList<NameId>>>

    /**
     * -1 marks an id as unset. While the matching field is -1, the builders leave out
     * parentFolderId, batchId and batchFreeResource, and addFreeStudyFolder passes an empty batch
     * string instead.
     */
    public var batchId: Int = -1
    /**
     * The two tag lists differ in who reads them. The edit builders pick one by their
     * useSelectedTags flag, while the add builders and getSelectedTagsText always read
     * selectedTags. Only entries whose isSelected() is true are sent or shown, so either list may
     * also hold unselected tags.
     */
    public var freeTags: ArrayList<NameId> = ArrayList()
    public var folderId: Int = -1
    public var parentFolderId: Int = -1
    /**
     * batchCode is passed unchanged, possibly null, to addBatchVideosFolder and
     * editBatchVideosFolder.
     */
    public var batchCode: String? = null
    public var targetId: Int = -1
    public var folderName: String? = null
    public var selectedTags: ArrayList<NameId> = ArrayList()


    /**
     * attach(this) comes after every field is assigned, so the presenter is handed an object whose
     * fields are all set.
     */
    init {
        this.dataManager = dataManager
        this.compositeDisposable = compositeDisposable
        this.schedulerProvider = schedulerProvider
        this.addFolderResult = MutableLiveData()
        this.addFreeVideosResult = MutableLiveData()
        this.pendingResult = MutableLiveData()
        this.editFolderResult = MutableLiveData()
        this.tagsResult = MutableLiveData()
        this.base = base
        base.attach(this)
    }

    public fun getAddFolderLiveData(): LiveData<Resource<BaseResponseModel>> {
        return this.addFolderResult
    }

    public fun getAddFreeVideosLiveData(): LiveData<Resource<BaseResponseModel>> {
        return this.addFreeVideosResult
    }

    public fun getPendingLiveData(): LiveData<Resource<BaseResponseModel>> {
        return this.pendingResult
    }

    public fun getEditFolderLiveData(): LiveData<Resource<BaseResponseModel>> {
        return this.editFolderResult
    }

    public fun getTagsLiveData(): LiveData<Resource<ArrayList<NameId>>> {
        return this.tagsResult
    }


    /**
     * Builds the body for addFreeStudyFolder. The batch id travels as a separate call argument, so
     * the body only gets batchFreeResource with value 1 when batchId is set. Example: name
     * "Maths", parentFolderId -1, batchId 7, selectedTags [id 3 selected, id 5 not] gives
     * {"name":"Maths","batchFreeResource":1,"tagsIdColl":[3]}.
     */
    public fun buildFolderRequestWithBatch(): JsonObject {
        val jsonObject: JsonObject = JsonObject()
        // A null name leaves the key out entirely rather than sending a JSON null.
        this.folderName?.let {
            jsonObject.addProperty("name", it)
        }
        if (this.parentFolderId != -1) {
            jsonObject.addProperty("parentFolderId", this.parentFolderId)
        }
        if (this.batchId != -1) {
            jsonObject.addProperty("batchFreeResource", 1)
        }
        // The tag array is always added, even when it is empty because no tag is selected.
        val asJsonArray: JsonArray = JsonArray()
        for (nameId in this.selectedTags) {
            if (nameId.isSelected()) {
                asJsonArray.add(nameId.id)
            }
        }
        jsonObject.add("tagsIdColl", asJsonArray)
        return jsonObject
    }

    /**
     * This is the same body as buildFolderRequestWithBatch but never carries batchFreeResource. It
     * is used by addBatchVideosFolder and addFreeVideosFolder.
     */
    public fun buildAddFolderRequest(): JsonObject {
        val jsonObject: JsonObject = JsonObject()
        this.folderName?.let {
            jsonObject.addProperty("name", it)
        }
        if (this.parentFolderId != -1) {
            jsonObject.addProperty("parentFolderId", this.parentFolderId)
        }
        val asJsonArray: JsonArray = JsonArray()
        for (nameId in this.selectedTags) {
            if (nameId.isSelected()) {
                asJsonArray.add(nameId.id)
            }
        }
        jsonObject.add("tagsIdColl", asJsonArray)
        return jsonObject
    }

    /**
     * Builds the body for both batch-video and free-video edits. Unlike the add builders,
     * addProperty with a null folderName still writes "name" as JSON null. Tags go under "tags",
     * not "tagsIdColl", and no parent id is sent. Example: flag false, freeTags [id 2 selected]
     * gives {"name":"Clips","tags":[2]}.
     */
    public fun buildFreeVideosRequest(useSelectedTags: Boolean): JsonObject {
        val jsonObject: JsonObject = JsonObject()
        jsonObject.addProperty("name", this.folderName)
        val asJsonArray: JsonArray = JsonArray()
        for (nameId in if (useSelectedTags) this.selectedTags else this.freeTags) {
            if (nameId.isSelected()) {
                asJsonArray.add(nameId.id)
            }
        }
        jsonObject.add("tags", asJsonArray)
        return jsonObject
    }

    /**
     * Builds the body for editFolder, adding batch keys to the buildFreeVideosRequest layout.
     * Example: batchId 4, name "Notes", no selected tags gives
     * {"name":"Notes","batchId":4,"batchFreeResource":1,"tags":[]}. With batchId -1, both batch
     * keys are absent.
     */
    public fun buildEditFolderRequest(useSelectedTags: Boolean): JsonObject {
        val jsonObject: JsonObject = JsonObject()
        jsonObject.addProperty("name", this.folderName)
        if (this.batchId != -1) {
            jsonObject.addProperty("batchId", this.batchId)
        }
        if (this.batchId != -1) {
            jsonObject.addProperty("batchFreeResource", 1)
        }
        val asJsonArray: JsonArray = JsonArray()
        for (nameId in if (useSelectedTags) this.selectedTags else this.freeTags) {
            if (nameId.isSelected()) {
                asJsonArray.add(nameId.id)
            }
        }
        jsonObject.add("tags", asJsonArray)
        return jsonObject
    }

    /**
     * Joins the names of selected entries in selectedTags with commas and no spaces, in list
     * order. Example: [A selected, B not, C selected] gives "A,C". An empty list or one with no
     * selected entry gives "".
     */
    public fun getSelectedTagsText(): String {
        val sb: StringBuilder = StringBuilder()
        // Here size holds the last valid index, so an empty list makes it -1 and skips the loop.
        val size: Int = this.selectedTags.size - 1
        if (size >= 0) {
            var i: Int = 0
            while (true) {
                val next: Int = i + 1
                val nameId: NameId = this.selectedTags.get(i)
                if (nameId.isSelected()) {
                    // A comma is written only when something is already in the builder, so the
                    // first selected name has none before it even if earlier entries were skipped.
                    if (sb.length == 0) {
                        sb.append(nameId.name)
                    } else {
                        sb.append(",")
                        sb.append(nameId.name)
                    }
                }
                // The loop ends after handling the last index, once next passes it.
                if (next > size) {
                    break
                }
                i = next
            }
        }
        return sb.toString()
    }

    /**
     * Posts loading, then requests the tag list with the current access token and the fixed
     * arguments shown. onTagsLoaded posts the list from the response's tagsList.
     */
    public fun fetchTags() {
        this.tagsResult.value = Resource.loading()
        this.compositeDisposable.add(
            this.dataManager.getTags(this.dataManager.accessToken(), AppConstants.InvalidValueHolder.NO.getValue(), null, null).subscribeOn(this.schedulerProvider.io()).observeOn(this.schedulerProvider.ui()).subscribe({ onTagsLoaded(it) }, { onTagsError(it) })
        )
    }

    private fun onTagsLoaded(tagsListModel: TagsListModel) {
        this.tagsResult.value = Resource.success(tagsListModel.tagsList.list)
    }

    /**
     * The tag fetch reports with a null bundle, so a retry through onRestore keeps the form
     * fields. A throwable that is not a RetrofitException still posts an error, with a null
     * message.
     */
    private fun onTagsError(throwable: Throwable) {
        if (throwable is RetrofitException) {
            this.showApiError(throwable, null, "Get_Tags_API")
        }
        val retrofitException: RetrofitException? = throwable as? RetrofitException
        val errorMessage = retrofitException?.errorMessage()
        this.tagsResult.value = Resource.error(Error(errorMessage))
    }

    /**
     * The batch argument is batchId as text, so 12 becomes "12". Results land in addFolderResult,
     * which addBatchVideosFolder also uses, so an observer sees the same stream for both adds.
     */
    public fun addFreeStudyFolder() {
        this.addFolderResult.value = Resource.loading()
        this.compositeDisposable.add(
            this.dataManager.addFreeStudyFolder(this.dataManager.accessToken(), if (this.batchId != -1) this.batchId.toString() else "", buildFolderRequestWithBatch()).subscribeOn(this.schedulerProvider.io()).observeOn(this.schedulerProvider.ui()).subscribe({ onAddFreeStudyFolderSuccess(it) }, { onAddFreeStudyFolderError(it) })
        )
    }

    private fun onAddFreeStudyFolderSuccess(baseResponseModel: BaseResponseModel) {
        this.addFolderResult.value = Resource.success(baseResponseModel)
    }

    /**
     * The bundle holds the inputs onRestore reads back before retrying. The parent folder id is
     * stored under "PARAM_PARENT_FOLDER_ID".
     */
    private fun onAddFreeStudyFolderError(throwable: Throwable) {
        val retrofitException: RetrofitException? = throwable as? RetrofitException
        val bundle: Bundle = Bundle()
        bundle.putInt("PARAM_PARENT_FOLDER_ID", this.parentFolderId)
        bundle.putInt("PARAM_BATCH_ID", this.batchId)
        bundle.putString("PARAM_FOLDER_NAME", this.folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", this.selectedTags)
        // Only a RetrofitException goes to showApiError and so can be retried through onRestore.
        // Every failure still posts an error state.
        if (throwable is RetrofitException) {
            this.showApiError(throwable, bundle, "API_ADD_FREE_STUDY_FOLDER")
        }
        val errorMessage = retrofitException?.errorMessage()
        this.addFolderResult.value = Resource.error(Error(errorMessage))
    }

    /**
     * This call is keyed by batchCode rather than batchId, and its body comes from
     * buildAddFolderRequest, so no batch flag is sent in it.
     */
    public fun addBatchVideosFolder() {
        this.addFolderResult.value = Resource.loading()
        this.compositeDisposable.add(
            this.dataManager.addBatchVideosFolder(this.dataManager.accessToken(), this.batchCode, buildAddFolderRequest()).subscribeOn(this.schedulerProvider.io()).observeOn(this.schedulerProvider.ui()).subscribe({ onAddBatchVideosSuccess(it) }, { onAddBatchVideosError(it) })
        )
    }

    private fun onAddBatchVideosSuccess(baseResponseModel: BaseResponseModel) {
        this.addFolderResult.value = Resource.success(baseResponseModel)
    }

    /**
     * This handler saves batchCode instead of batchId, matching what addBatchVideosFolder reads on
     * retry.
     */
    private fun onAddBatchVideosError(throwable: Throwable) {
        val bundle: Bundle = Bundle()
        bundle.putInt("PARAM_PARENT_FOLDER_ID", this.parentFolderId)
        bundle.putString("PARAM_BATCH_CODE", this.batchCode)
        bundle.putString("PARAM_FOLDER_NAME", this.folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", this.selectedTags)
        if (throwable is RetrofitException) {
            this.showApiError(throwable, bundle, "API_ADD_BATCH_VIDEOS_FOLDER")
        }
        val retrofitException: RetrofitException? = throwable as? RetrofitException
        val errorMessage = retrofitException?.errorMessage()
        this.addFolderResult.value = Resource.error(Error(errorMessage))
    }

    /**
     * This is the only add that reports on addFreeVideosResult instead of addFolderResult.
     */
    public fun addFreeVideosFolder() {
        this.addFreeVideosResult.value = Resource.loading()
        this.compositeDisposable.add(
            this.dataManager.addFreeVideosFolder(this.dataManager.accessToken(), buildAddFolderRequest()).subscribeOn(this.schedulerProvider.io()).observeOn(this.schedulerProvider.ui()).subscribe({ onAddFreeVideosSuccess(it) }, { onAddFreeVideosError(it) })
        )
    }

    private fun onAddFreeVideosSuccess(baseResponseModel: BaseResponseModel) {
        this.addFreeVideosResult.value = Resource.success(baseResponseModel)
    }

    private fun onAddFreeVideosError(throwable: Throwable) {
        val bundle: Bundle = Bundle()
        bundle.putInt("PARAM_PARENT_FOLDER_ID", this.parentFolderId)
        bundle.putString("PARAM_FOLDER_NAME", this.folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", this.selectedTags)
        if (throwable is RetrofitException) {
            this.showApiError(throwable, bundle, "API_ADD_FREE_VIDEOS_FOLDER")
        }
        val retrofitException: RetrofitException? = throwable as? RetrofitException
        val errorMessage = retrofitException?.errorMessage()
        this.addFreeVideosResult.value = Resource.error(Error(errorMessage))
    }

    /**
     * Needs folderId and batchCode. The result goes to editFolderResult, which editFolder and
     * editFreeVideosFolder also use. The flag is handed to the error callback because the retry
     * bundle is built there.
     */
    public fun editBatchVideosFolder(useSelectedTags: Boolean) {
        this.editFolderResult.value = Resource.loading()
        this.compositeDisposable.add(
            this.dataManager.editBatchVideosFolder(this.dataManager.accessToken(), this.batchCode, this.folderId, buildFreeVideosRequest(useSelectedTags)).subscribeOn(this.schedulerProvider.io()).observeOn(this.schedulerProvider.ui()).subscribe({ onEditBatchVideosSuccess(it) }, { onEditBatchVideosError(it, useSelectedTags) })
        )
    }

    private fun onEditBatchVideosSuccess(baseResponseModel: BaseResponseModel) {
        this.editFolderResult.value = Resource.success(baseResponseModel)
    }

    /**
     * Only selectedTags is saved. A retry with the flag false reads freeTags as the field holds it
     * at that time.
     */
    private fun onEditBatchVideosError(throwable: Throwable, useSelectedTags: Boolean) {
        val bundle: Bundle = Bundle()
        bundle.putInt("PARAM_FOLDER_ID", this.folderId)
        bundle.putString("PARAM_BATCH_CODE", this.batchCode)
        bundle.putString("PARAM_FOLDER_NAME", this.folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", this.selectedTags)
        bundle.putBoolean("PARAM_USE_SELECTED_TAGS", useSelectedTags)
        if (throwable is RetrofitException) {
            this.showApiError(throwable, bundle, "API_EDIT_BATCH_VIDEOS_FOLDER")
        }
        val retrofitException: RetrofitException? = throwable as? RetrofitException
        val errorMessage = retrofitException?.errorMessage()
        this.editFolderResult.value = Resource.error(Error(errorMessage))
    }

    /**
     * The folder is named only by folderId here. Batch details travel inside the body built by
     * buildEditFolderRequest.
     */
    public fun editFolder(useSelectedTags: Boolean) {
        this.editFolderResult.value = Resource.loading()
        this.compositeDisposable.add(
            this.dataManager.editFolder(this.dataManager.accessToken(), this.folderId, buildEditFolderRequest(useSelectedTags)).subscribeOn(this.schedulerProvider.io()).observeOn(this.schedulerProvider.ui()).subscribe({ onEditFolderSuccess(it) }, { onEditFolderError(it, useSelectedTags) })
        )
    }

    private fun onEditFolderSuccess(baseResponseModel: BaseResponseModel) {
        this.editFolderResult.value = Resource.success(baseResponseModel)
    }

    /**
     * batchId is saved so that a retry rebuilds the same batchId and batchFreeResource keys.
     */
    private fun onEditFolderError(throwable: Throwable, useSelectedTags: Boolean) {
        val bundle: Bundle = Bundle()
        bundle.putInt("PARAM_FOLDER_ID", this.folderId)
        bundle.putString("PARAM_FOLDER_NAME", this.folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", this.selectedTags)
        bundle.putInt("PARAM_BATCH_ID", this.batchId)
        bundle.putBoolean("PARAM_USE_SELECTED_TAGS", useSelectedTags)
        if (throwable is RetrofitException) {
            this.showApiError(throwable, bundle, "API_EDIT_FOLDER")
        }
        val retrofitException: RetrofitException? = throwable as? RetrofitException
        val errorMessage = retrofitException?.errorMessage()
        this.editFolderResult.value = Resource.error(Error(errorMessage))
    }

    /**
     * This edit is keyed by folderId alone and sends no batch data.
     */
    public fun editFreeVideosFolder(useSelectedTags: Boolean) {
        this.editFolderResult.value = Resource.loading()
        this.compositeDisposable.add(
            this.dataManager.editFreeVideosFolder(this.dataManager.accessToken(), this.folderId, buildFreeVideosRequest(useSelectedTags)).subscribeOn(this.schedulerProvider.io()).observeOn(this.schedulerProvider.ui()).subscribe({ onEditFreeVideosSuccess(it) }, { onEditFreeVideosError(it, useSelectedTags) })
        )
    }

    private fun onEditFreeVideosSuccess(baseResponseModel: BaseResponseModel) {
        this.editFolderResult.value = Resource.success(baseResponseModel)
    }

    private fun onEditFreeVideosError(throwable: Throwable, useSelectedTags: Boolean) {
        val bundle: Bundle = Bundle()
        bundle.putInt("PARAM_FOLDER_ID", this.folderId)
        bundle.putString("PARAM_FOLDER_NAME", this.folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", this.selectedTags)
        bundle.putBoolean("PARAM_USE_SELECTED_TAGS", useSelectedTags)
        if (throwable is RetrofitException) {
            this.showApiError(throwable, bundle, "API_EDIT_FREE_VIDEOS_FOLDER")
        }
        val retrofitException: RetrofitException? = throwable as? RetrofitException
        val errorMessage = retrofitException?.errorMessage()
        this.editFolderResult.value = Resource.error(Error(errorMessage))
    }

    // Restores the saved request state and retries the API call named by apiName.
    public override fun onRestore(bundle: Bundle?, apiName: String?) {
        // An id the failed call did not store keeps its field as it is. A call reported without a
        // bundle (the tags) keeps the form's fields as they are.
        if (bundle != null) {
            this.folderId = bundle.getInt("PARAM_FOLDER_ID", this.folderId)
            this.parentFolderId = bundle.getInt("PARAM_PARENT_FOLDER_ID", this.parentFolderId)
            this.folderName = bundle.getString("PARAM_FOLDER_NAME")
            // The saved tag list replaces the field. A bundle without it leaves a new empty list,
            // so getSelectedTagsText then returns "".
            this.selectedTags = bundle.getParcelableArrayList<NameId>("PARAM_FOLDER_TAGS") ?: ArrayList()
            this.batchId = bundle.getInt("PARAM_BATCH_ID", this.batchId)
            this.batchCode = bundle.getString("PARAM_BATCH_CODE")
        }
        // Each edit is retried with the tag source it was made with. An unknown or null apiName
        // only restores the fields and starts no call.
        val useSelectedTags: Boolean = bundle?.getBoolean("PARAM_USE_SELECTED_TAGS", true) ?: true
        when (apiName) {
            "API_EDIT_BATCH_VIDEOS_FOLDER" -> editBatchVideosFolder(useSelectedTags)
            "API_EDIT_FREE_VIDEOS_FOLDER" -> editFreeVideosFolder(useSelectedTags)
            "API_ADD_FREE_STUDY_FOLDER" -> addFreeStudyFolder()
            "API_EDIT_FOLDER" -> editFolder(useSelectedTags)
            "API_ADD_BATCH_VIDEOS_FOLDER" -> addBatchVideosFolder()
            "API_ADD_FREE_VIDEOS_FOLDER" -> addFreeVideosFolder()
            "Get_Tags_API" -> fetchTags()
        }
    }

    /**
     * This forwards to the presenter unchanged. The bundle keys and API names passed here must
     * match the ones onRestore reads, or a retry restores nothing or starts no call.
     */
    public override fun showApiError(retrofitException: RetrofitException?, bundle: Bundle?, apiName: String?) {
        this.base.showApiError(retrofitException, bundle, apiName)
    }
}
