/*
 * A SessionEvent carrying a poll result as a single unparsed string.
 */
package app.live.events

class PollResultsEvent(val pollResult: String) : SessionEvent()
