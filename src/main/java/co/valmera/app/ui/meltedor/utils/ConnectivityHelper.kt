package co.valmera.app.ui.meltedor.utils

import android.content.Context

/**
 * The live session's own settings that it sends to the others: whether the chat is on.
 */
class ConnectivityHelper(context: Context) {
    private var chatEnabled = true

    fun setChatEnabled(enabled: Boolean) {
        chatEnabled = enabled
    }

    fun isChatEnabled(): Boolean = chatEnabled

    /** Back to a new session's settings. */
    fun reset() {
        chatEnabled = true
    }
}
