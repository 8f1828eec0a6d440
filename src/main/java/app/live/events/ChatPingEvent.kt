/*
 * A SessionEvent holding one string, updatedTime, kept as text and not parsed.
 */
package app.live.events

class ChatPingEvent(val updatedTime: String) : SessionEvent()
