package app.live.events

/**
 * The participant count, with the id of the user who left (0 for any other change).
 */
class ChatCountEvent(val userId: Int, val count: Int) : SessionEvent()
