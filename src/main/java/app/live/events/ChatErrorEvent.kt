/*
 * A SessionEvent carrying three strings: a log type, a tag and a log text.
 */
package app.live.events

class ChatErrorEvent(val logType: String, val tag: String, val log: String) : SessionEvent()
