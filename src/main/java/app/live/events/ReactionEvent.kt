/*
 * A SessionEvent carrying one string, studentStreamKey, and no other payload.
 */
package app.live.events

class ReactionEvent(val studentStreamKey: String): SessionEvent()
