/*
 * Carries one conversation id, nested under conversationDetail.
 */
package co.valmera.app.data.model.chat

class CreateConversationResponse(val conversationDetail: ConversationDetail = ConversationDetail()) {
    class ConversationDetail(val conversationId: String = "")
}
