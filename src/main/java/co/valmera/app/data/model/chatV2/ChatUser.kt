/*
 * A user with an Int id that defaults to 0, and an optional name.
 */
package co.valmera.app.data.model.chatV2

class ChatUser(val id: Int = 0, val name: String? = null)
