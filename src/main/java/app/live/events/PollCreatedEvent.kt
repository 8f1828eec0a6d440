/*
 * A SessionEvent holding poll data as one raw string; the event does no parsing.
 */
package app.live.events

class PollCreatedEvent(val pollData: String) : SessionEvent()
