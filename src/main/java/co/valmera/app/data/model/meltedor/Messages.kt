package co.valmera.app.data.model.meltedor

/**
 * One chat row. [messageType] is a MessageType ordinal, 93 for a raised hand or 98 for a chat
 * notice.
 */
class Messages(
    val name: String,
    val message: String,
    val time: String,
    val messageType: Int,
    val connectionID: String,
    var isAllowed: Boolean
)
