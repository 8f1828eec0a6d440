/*
 * Declares the callbacks the participants presenter makes into its screen: a fetched page with
 * whether to clear first, a change to the participants, a rename, and a created group.
 */
package app.chat.participants

import app.ui.base.MvpView
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel.Participant

interface ParticipantsView : MvpView {
    fun onParticipantsChanged()
    fun onParticipantsFetched(response: ParticipantsResponseModel, toClear: Boolean, participants: ArrayList<Participant>)
    fun onGroupNameUpdated(name: String)
    fun onGroupCreated(conversationId: String)
}
