/*
 * Holds a user list with an Int totalCount and an Int recipientAllowed.
 */
package co.valmera.app.data.model.chatV2

class ChatUsersResponseModel(val data: Data = Data()) {
    class Data(val users: ArrayList<ChatUser> = arrayListOf(), val totalCount: Int = 0, val recipientAllowed: Int = 0)
}
