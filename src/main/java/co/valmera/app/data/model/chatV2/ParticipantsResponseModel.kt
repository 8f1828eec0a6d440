package co.valmera.app.data.model.chatV2

class ParticipantsResponseModel(private val participantsResponse: ParticipantsResponse? = null) {
    fun getParticipantsResponse() = participantsResponse

    /**
     * participantList may be null. A participant built without canReply gets 1, so it may write.
     */
    class ParticipantsResponse(val participantList: List<Participant>? = null)

    /** [canReply] 1 when the participant may write in the conversation, 0 when not. */
    class Participant(val id: Int = 0, val name: String? = null, val canReply: Int = 1)
}
