/*
 * Loads chat participants and filter data page by page through DataManager, and creates a group
 * conversation from selected participant ids, reporting each result to the attached
 * ChatUserListView. Each load calls showLoading, sets loading, optionally resets paging, then
 * subscribes on the io scheduler and handles the result on the ui scheduler. The success handlers
 * update hasMore and offset, pass the data to the view and hide loading. The error handlers hide
 * loading and pass the failure to handleApiError with a tag. User and filter loads share one
 * offset and hasMore, so switching between them without a reset continues from the other list's
 * offset.
 */
package app.chat.participants2

import android.os.Bundle
import android.text.TextUtils
import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.ChatUsersResponseModel
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import app.data.DataManager
import app.utils.rx.SchedulerProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ChatUserListPresenter<V : ChatUserListView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ChatUserListContract<V> {

    /**
     * Count of items already fetched in the current paging run; it is sent as the offset of the
     * next request and advances by pageSize only after a full page arrives.
     */
    private var offset = 0
    /**
     * Exposed through ChatUserListContract; it is cleared when a page shorter than pageSize comes
     * back and set again by resetPagination.
     */
    override var hasMore: Boolean = true
    /**
     * True from the start of a users or filters request until its success or error handler runs on
     * the ui scheduler.
     */
    override var loading: Boolean = false
    /**
     * Serves both as the limit sent to the server and as the threshold for deciding whether
     * another page exists.
     */
    private var pageSize = 20
    private var includeAdmins = false

    companion object {
        private const val API_GET_USERS = "API_GET_USERS"
        private const val API_CREATE_GROUP = "API_CREATE_GROUP"
    }

    /**
     * Requests one page of users at the current offset and hands it to handleUsersResponse, or the
     * failure to handleUsersError.
     */
    override fun loadUsers(
        searchText: String?,
        reset: Boolean,
        conversationId: String?,
        batchId: HashSet<Int>,
        courseId: HashSet<Int>,
        appDownloadsId: HashSet<Int>,
        userType: HashSet<Int>,
        showAdmins: Boolean
    ) {
        getMvpView().showLoading()
        loading = true
        // The reset must come before the request is built, because offset is read into the call's
        // arguments.
        if (reset)
            resetPagination()
        if (includeAdmins) userType.add(3)
        // Each id set is sent as its bracketed toString with spaces removed, so {4, 7} becomes
        // "[4,7]". An empty set is sent as null, and so is a null or empty conversationId.
        compositeDisposable.add(
            dataManager.getChatUsers(
                dataManager.getAccessToken(),
                searchText,
                if (TextUtils.isEmpty(conversationId)) null else conversationId,
                if (batchId.size == 0) null else batchId.toString().replace(" ", ""),
                if (courseId.size == 0) null else courseId.toString().replace(" ", ""),
                if (appDownloadsId.size == 0) null else appDownloadsId.toString()
                    .replace(" ", ""),
                if (userType.size == 0) null else userType.toString().replace(" ", ""),
                pageSize,
                offset
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    handleUsersResponse(reset, showAdmins, it)
                }, {
                    handleUsersError(it)
                })
        )
    }

    /**
     * pageSize and offset are sent only when searchText is non-empty; a request without search
     * text carries neither.
     */
    override fun loadFilters(reset: Boolean, searchText: String?, userType: String?) {
        getMvpView().showLoading()
        loading = true
        if (reset) resetPagination()
        compositeDisposable.add(
            dataManager.getChatFilters(
                dataManager.getAccessToken(),
                searchText,
                userType,
                if (!TextUtils.isEmpty(searchText)) pageSize else null,
                if (!TextUtils.isEmpty(searchText)) offset else null
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    handleFiltersResponse(searchText, reset, it)
                }, {
                    handleFiltersError(it)
                })
        )
    }

    /**
     * Sends the keys of participants as the participant id list. A null or empty map only shows a
     * toast and starts no request.
     */
    override fun createGroup(conversationId: String?, participants: HashMap<Int, ChatUser>?, action:Int) {
        val selectedParticipant = ArrayList<Int>()
        participants?.let {
            for ((k, _) in it) {
                selectedParticipant.add(k)
            }
        }
        if (selectedParticipant.isNotEmpty()) {
            getMvpView().showLoading()
            compositeDisposable.add(
                dataManager.createChatGroup(
                    dataManager.getAccessToken(),
                    buildCreateGroupBody(conversationId, selectedParticipant,action)
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        handleGroupCreated(it)
                    }, {
                        handleGroupCreateError(conversationId, action, selectedParticipant, it)
                    })
            )
        } else {
            getMvpView().showToast(ValmeraApplication.appContext.getString(R.string.select_atleast_one_participant))
        }
    }

    private fun handleUsersResponse(
        reset: Boolean,
        showAdmins: Boolean,
        response: ChatUsersResponseModel
    ) {
        if (!isViewAttached())
            return
        // With pageSize 20, a page of 20 users moves offset from 0 to 20 and keeps hasMore true. A
        // page of 13 sets hasMore false and leaves offset unchanged.
        if (response.data.users.size < pageSize) {
            hasMore = false
        } else {
            hasMore = true
            offset += pageSize
        }
        // shouldAppend receives !reset, so it is false for a reset load and true for a follow-up
        // page.
        getMvpView().showUsers(
            !reset,
            response.data.users,
            response.data.totalCount,
            response.data.recipientAllowed,
            showAdmins
        )
        getMvpView().hideLoading()
        loading = false
    }

    private fun handleUsersError(throwable: Throwable?) {
        if (!isViewAttached())
            return
        getMvpView().hideLoading()
        loading = false
        // Only a RetrofitException is passed on; any other throwable reaches handleApiError as
        // null.
        handleApiError(if (throwable is RetrofitException) throwable else null, null, API_GET_USERS)
    }

    private fun handleFiltersResponse(
        searchText: String?,
        reset: Boolean,
        response: FiltersData
    ) {
        if (!isViewAttached())
            return
        // The first character of searchText decides which list to measure: "1" for batches, "2"
        // for courses. Any other prefix, or none, always advances the offset.
        if (searchText?.startsWith("1") == true && response.data.batchData.batchesList.size < pageSize) {
            hasMore = false
        } else if (searchText?.startsWith("2") == true && response.data.courseData.coursesList.size < pageSize) {
            hasMore = false
        } else {
            hasMore = true
            offset += pageSize
        }
        // reset is passed through as is, unlike showUsers, which receives its inverse.
        getMvpView().showFilters(reset, response)
        getMvpView().hideLoading()
        loading = false
    }

    private fun handleFiltersError(throwable: Throwable?) {
        if (!isViewAttached())
            return
        getMvpView().hideLoading()
        loading = false
        handleApiError(if (throwable is RetrofitException) throwable else null, null, API_GET_USERS)
    }

    private fun handleGroupCreated(response: BaseResponseModel) {
        getMvpView().hideLoading()
        getMvpView().showGroupCreated()
    }

    private fun handleGroupCreateError(
        conversationId: String?,
        action:Int,
        participants: ArrayList<Int>,
        error: Throwable
    ) {
        if (!isViewAttached())
            return
        getMvpView().hideLoading()
        val throwable = if (error is RetrofitException) error else null
        // The Bundle carries the failed request's conversation id, action and participant ids
        // under fixed keys, so handleApiError gets them together with the API_CREATE_GROUP tag.
        val params = Bundle()
        params.putString("PARAM_CONVERSATION_ID", conversationId)
        params.putInt("PARAM_ACTION", action)
        params.putIntegerArrayList("PARAM_CONVERSATION_LIST", participants)
        handleApiError(throwable, params, API_CREATE_GROUP)
    }

    /**
     * Builds a body like {"_conversationId": id, "action": 1, "participantIdList": [5,8]}.
     */
    fun buildCreateGroupBody(
        conversationId: String?,
        participants: ArrayList<Int>,
        action:Int
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("_conversationId", conversationId)
        jsonObject.addProperty("action", action)
        // IntegerListType gives Gson the generic list type, so the ids serialize as a JSON array
        // of numbers. A null conversationId is stored by addProperty as JSON null.
        jsonObject.add("participantIdList", Gson().toJsonTree(participants, IntegerListType().type).asJsonArray)
        return jsonObject
    }

    /**
     * Restarts paging from offset 0 with hasMore true; loading is left as it is.
     */
    fun resetPagination() {
        offset = 0
        hasMore = true
    }
}
