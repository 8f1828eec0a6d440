/*
 * Declares what the participants screen can ask of its presenter: fetching pages, with a flag to
 * clear first, switching replies, removing participants, renaming, creating a group and retrying.
 * It also exposes the loading and more-pages flags that gate scroll fetches.
 */
package app.chat.participants

import android.os.Bundle
import app.ui.base.MvpPresenter

interface ParticipantsPresenter<V : ParticipantsView> : MvpPresenter<V> {
    fun switchReplyStatus(conversationId: String, participantId: Int, replyStatus: Int)
    fun removeParticipant(conversationId: String, participantId: Int)
    fun fetchParticipants(toClear: Boolean, conversationId: String, search: String)
    fun updateGroupName(conversationId: String, name: String)
    fun retryApiCall(bundle: Bundle?, tag: String?)
    fun isLoading(): Boolean
    fun hasMore(): Boolean
    fun setLoading(loading: Boolean)
    fun createGroup(conversationType: Int, conversationName: String, participantList: ArrayList<Int>)
}
