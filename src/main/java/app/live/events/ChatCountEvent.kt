package app.live.events

/**
 * Carries width and height as plain Ints.
 */
class ChatCountEvent(val width: Int, val height: Int) : SessionEvent()
