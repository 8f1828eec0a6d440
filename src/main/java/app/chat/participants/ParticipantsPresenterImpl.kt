/*
 * Drives a conversation's participants screen: it pages through participants, switches a
 * participant's reply setting, removes a participant, renames the group and creates a group. Each
 * of these runs as an Rx call on the io scheduler, is observed on the ui scheduler, and hands its
 * result to the attached view. Request bodies are Gson JsonObjects in which -1 or an empty name
 * means a field is left out. The paging state (offset, pageSize, hasMore, loading) stays on the
 * presenter between fetchParticipants calls. On failure a call packs its arguments into a Bundle
 * with an API tag for handleError, and retryApiCall later reads that tag and bundle back to repeat
 * the same call.
 */
package app.chat.participants

import android.os.Bundle

import app.data.DataManager
import app.utils.rx.SchedulerProvider

import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class ParticipantsPresenterImpl<V : ParticipantsView> @Inject constructor(
        dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ParticipantsPresenter<V> {

    /**
     * Start index of the next page to request. It moves forward by pageSize only after a full page
     * arrives, and resetPaging sets it back to 0.
     */
    @JvmField var offset = 0
    /**
     * Set to true when fetchParticipants starts; read through isLoading and changed through
     * setLoading.
     */
    @JvmField var loading = false
    /**
     * Sent as the page limit; a returned page shorter than this ends paging.
     */
    @JvmField var pageSize = 20
    /**
     * Becomes false once a short page arrives; resetPaging sets it back to true.
     */
    @JvmField var hasMore = true

    /**
     * With conversationName empty and action -1, the when in buildReplyStatusRequest falls through
     * to canReply = replyStatus, so a replyStatus of -1 sends no canReply at all.
     */
    override fun switchReplyStatus(conversationId: String, participantId: Int, replyStatus: Int) {
        getCompositeDisposable().add(getDataManager().updateReplyStatus(getDataManager().getAccessToken(), 
                buildReplyStatusRequest(conversationId, participantId, "", replyStatus, -1))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (isViewAttached()) {
                        // Only 0 shows the off message; any other value, such as 1, shows the on
                        // message.
                        if (replyStatus == 0)
                            getView().showMessageRes(R.string.replies_are_turned_off)
                        else
                            getView().showMessage(ValmeraApplication.context.getString(R.string.replies_are_turned_on))

                        getView().onParticipantsChanged()
                        getView().hideLoading()
                    }
                }, {
                    if (isViewAttached()) {
                        getView().hideLoading()
                        // The arguments are saved under the PARAM_ keys so retryApiCall can
                        // rebuild this exact call from the API_SWITCH_REPLY_STATUS tag.
                        val bundle = Bundle()
                        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
                        bundle.putInt(PARAM_PARTICIPANT_ID, participantId)
                        bundle.putInt(PARAM_REPLY_STATUS, replyStatus)
                        // A failure that is not a RetrofitException reaches handleError as null.
                        handleError(it as? RetrofitException, bundle, API_SWITCH_REPLY_STATUS)
                    }
                }))
    }

    /**
     * Sends participantIdList [participantId] with action 0. The empty name makes action the
     * branch that is picked, so the canReply argument of -1 is never reached.
     */
    override fun removeParticipant(conversationId: String, participantId: Int) {
        getCompositeDisposable().add(getDataManager().removeParticipants(getDataManager().getAccessToken(),
                buildConversationUpdateRequest(conversationId, participantId, "", -1, 0))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (isViewAttached()) {
                        getView().showMessage(ValmeraApplication.context.getString(R.string.participant_removed))
                        getView().onParticipantsChanged()
                        getView().hideLoading()
                    }
                }, {
                    if (isViewAttached()) {
                        getView().hideLoading()
                        val bundle = Bundle()
                        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
                        bundle.putInt(PARAM_PARTICIPANT_ID, participantId)
                        handleError(it as? RetrofitException, bundle, API_REMOVE_PARTICIPANT)
                    }
                }))
    }

    override fun fetchParticipants(toClear: Boolean, conversationId: String, search: String) {
        // The loading indicator and flag are set before the request, so isLoading returns true
        // while it runs.
        getView().showLoading()
        setLoading(true)
        // A cleared load resets offset before it is read below, so it always requests from 0.
        if (toClear) resetPaging()
        getCompositeDisposable().add(getDataManager().getParticipants(getDataManager().getAccessToken(), conversationId, search, pageSize, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    // A detached view leaves both the paging state and the view untouched.
                    if (!isViewAttached()) return@subscribe

                    // With pageSize 20, a full page of 20 moves offset from 0 to 20 and keeps
                    // hasMore true; a later page of 7 sets hasMore false and leaves offset at 20.
                    // A null list changes neither.
                    it.getParticipantsResponse()?.participantList?.let { participantList ->
                        when {
                            participantList.size < pageSize -> setHasMore(false)
                            else -> {
                                setHasMore(true)
                                offset += pageSize
                            }
                        }
                    }

                    getView().hideLoading()
                    // The view gets a new ArrayList copy, which is empty when the response has no
                    // list, along with toClear so it can replace or append.
                    getView().onParticipantsFetched(it, toClear, ArrayList(it.getParticipantsResponse()?.participantList?.toList().orEmpty()))
                }, {
                    if (isViewAttached()) {
                        getView().hideLoading()
                        // toClear goes along, so a retry of a cleared load replaces the list.
                        val bundle = Bundle()
                        bundle.putBoolean(PARAM_TO_CLEAR, toClear)
                        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
                        bundle.putString(PARAM_QUERY, search)
                        // Offset is not advanced on failure, so a retry of a paged load asks for
                        // the same page again.
                        handleError(it as? RetrofitException, bundle, API_GET_PARTICIPANTS_LIST)
                    }
                })
        )
    }

    /**
     * Called at the start of a cleared fetch; it leaves loading as it is.
     */
    fun resetPaging() {
        offset = 0
        setHasMore(true)
    }

    /**
     * Sends _conversationId and conversationName only, since participantId -1 adds no list. An
     * empty name leaves out all three optional fields, because action and canReply are also -1.
     */
    override fun updateGroupName(conversationId: String, name: String) {
        getCompositeDisposable().add(getDataManager().updateGroupName(getDataManager().getAccessToken(), buildConversationUpdateRequest(conversationId, -1, name, -1, -1))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (isViewAttached()) {
                        // The view gets the name that was sent, not one read from the response.
                        getView().onGroupNameUpdated(name)
                        getView().hideLoading()
                    }
                }, {
                    if (isViewAttached()) {
                        getView().hideLoading()
                        val bundle = Bundle()
                        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
                        bundle.putString(PARAM_GROUP_NAME, name)
                        handleError(it as? RetrofitException, bundle, API_UPDATE_GROUP_NAME)
                    }
                }))
    }

    /**
     * Maps a tag set by an error handler back to the call that failed; a null bundle or an unknown
     * tag does nothing.
     */
    override fun retryApiCall(bundle: Bundle?, tag: String?) {
        when (tag) {
            API_SWITCH_REPLY_STATUS -> {
                bundle?.let {
                    // A missing conversation id becomes "N/A", and a missing participant id reads
                    // as 0 from getInt.
                    val conversationId = bundle.getString(PARAM_CONVERSATION_ID, "N/A")
                    // A missing reply status reads as -1, which sends the request without
                    // canReply.
                    switchReplyStatus(conversationId, bundle.getInt(PARAM_PARTICIPANT_ID),
                            bundle.getInt(PARAM_REPLY_STATUS, -1))
                }
            }
            API_UPDATE_GROUP_NAME -> {
                bundle?.let {
                    val conversationId = bundle.getString(PARAM_CONVERSATION_ID, "N/A")
                    val groupName = bundle.getString(PARAM_GROUP_NAME, "N/A")
                    updateGroupName(conversationId, groupName)
                }
            }
            API_REMOVE_PARTICIPANT -> {
                bundle?.let {
                    val conversationId = bundle.getString(PARAM_CONVERSATION_ID, "N/A")
                    removeParticipant(conversationId, bundle.getInt(PARAM_PARTICIPANT_ID))
                }
            }
            API_GET_PARTICIPANTS_LIST -> {
                bundle?.let {
                    // toClear defaults to false, so without it the retry appends from the current
                    // offset.
                    val toClear = bundle.getBoolean(PARAM_TO_CLEAR, false)
                    val conversationId = bundle.getString(PARAM_CONVERSATION_ID, "N/A")
                    val query= bundle.getString(PARAM_QUERY,"")
                    fetchParticipants(toClear, conversationId, query)
                }
            }

            API_CREATE_GROUP -> {
                bundle?.let {
                    val conversationType = bundle.getInt(PARAM_CONVERSATION_TYPE)
                    val conversationName = bundle.getString(PARAM_CONVERSATION_NAME, "")
                    // Rebuilds the list that createGroup's error handler saved with
                    // putIntegerArrayList.
                    val participantList = bundle.getIntegerArrayList(PARAM_CONVERSATION_LIST) as ArrayList<Int>
                    createGroup(conversationType, conversationName, participantList)
                }
            }
        }
    }

    /**
     * A participantId, action or canReply of -1, or an empty conversationName, means that field is
     * left out. At most one of conversationName, action and canReply is written, because the when
     * takes the first one set, in that order. For example, ("c1", 42, "", 1, -1) gives
     * {"_conversationId":"c1","participantId":42,"canReply":1}.
     */
    fun buildReplyStatusRequest(
            conversationId: String, participantId: Int, conversationName: String, canReply: Int, action: Int): JsonObject {
        return JsonObject().apply {
            addProperty("_conversationId", conversationId)
            // The participant is sent here as a single number, not as the list that
            // buildConversationUpdateRequest writes.
            if (participantId != -1)
                addProperty("participantId", participantId)
            when {
                !conversationName.isNullOrEmpty() -> addProperty("conversationName", conversationName)
                action != -1 -> addProperty("action", action)
            //0 for off and 1 for on
                canReply != -1 -> addProperty("canReply", canReply)
            }
        }
    }

    /**
     * Follows the same rules as buildReplyStatusRequest, except the participant goes in a
     * one-element participantIdList array; for example, ("c1", 42, "", -1, 0) gives
     * {"_conversationId":"c1","participantIdList":[42],"action":0}.
     */
    fun buildConversationUpdateRequest(
            conversationId: String, participantId: Int, conversationName: String, canReply: Int, action: Int): JsonObject {
        return JsonObject().apply {
            addProperty("_conversationId", conversationId)
            if (participantId != -1)
                // The type token tells Gson the list holds Int, so it is written as a JSON array
                // of numbers.
                add("participantIdList", Gson().toJsonTree(arrayListOf(participantId), ParticipantIdListTypeToken().type).asJsonArray)
            when {
                !conversationName.isNullOrEmpty() -> addProperty("conversationName", conversationName)
                action != -1 -> addProperty("action", action)
                //0 for off and 1 for on
                canReply != -1 -> addProperty("canReply", canReply)
            }
        }
    }

    /**
     * Exposes the paging flags kept above through the presenter interface.
     */
    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Always writes conversationType and conversationName, even when the name is empty, and writes
     * the participants as a JSON array such as [3,5]. conversationSource is added only when
     * isConversationSourceEnabled() returns true.
     */
    fun buildCreateGroupRequest(conversationType: Int, conversationName: String,
                                participantList: ArrayList<Int>): JsonObject {
        return JsonObject().apply {
            addProperty("conversationType", conversationType)
            addProperty("conversationName", conversationName)
            if (isConversationSourceEnabled())
                addProperty("conversationSource", 8)
            add("participantList",
                    Gson().toJsonTree(participantList, ParticipantListTypeToken().type).asJsonArray)
        }
    }

    /**
     * On success the view gets the conversationId taken from the response's conversationDetail.
     */
    override fun createGroup(conversationType: Int, conversationName: String, participantList: ArrayList<Int>) {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().createConversation(getDataManager().getAccessToken(), buildCreateGroupRequest(conversationType, conversationName, participantList))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    getView().hideLoading()
                    getView().onGroupCreated(it.conversationDetail.conversationId)
                }, {
                    if (isViewAttached()) {
                        getView().hideLoading()
                        val bundle = Bundle()
                        bundle.putInt(PARAM_CONVERSATION_TYPE, conversationType)
                        bundle.putString(PARAM_CONVERSATION_NAME, conversationName)
                        // The participant list is stored so retryApiCall can pass it back
                        // unchanged.
                        bundle.putIntegerArrayList(PARAM_CONVERSATION_LIST, participantList)
                        handleError(it as? RetrofitException, bundle, API_CREATE_GROUP)
                    }
                }))
    }

    companion object {
        // Bundle keys and API tags used to retry failed calls
        const val PARAM_CONVERSATION_ID = "PARAM_CONVERSATION_ID"
        const val PARAM_PARTICIPANT_ID = "PARAM_PARTICIPANT_ID"
        const val PARAM_REPLY_STATUS = "PARAM_REPLY_STATUS"
        const val PARAM_QUERY = "PARAM_QUERY"
        const val PARAM_TO_CLEAR = "PARAM_TO_CLEAR"
        const val PARAM_GROUP_NAME = "PARAM_GROUP_NAME"
        const val PARAM_CONVERSATION_TYPE = "PARAM_CONVERSATION_TYPE"
        const val PARAM_CONVERSATION_NAME = "PARAM_CONVERSATION_NAME"
        const val PARAM_CONVERSATION_LIST = "PARAM_CONVERSATION_LIST"
        /**
         * Each API_ tag is passed to handleError by one call and matched by one branch of
         * retryApiCall, so renaming a tag means changing both places.
         */
        const val API_UPDATE_GROUP_NAME = "API_UPDATE_GROUP_NAME"
        const val API_SWITCH_REPLY_STATUS = "API_SWITCH_REPLY_STATUS"
        const val API_GET_PARTICIPANTS_LIST = "API_GET_PARTICIPANTS_LIST"
        const val API_REMOVE_PARTICIPANT = "API_REMOVE_PARTICIPANT"
        const val API_CREATE_GROUP = "API_CREATE_GROUP"
    }
}
