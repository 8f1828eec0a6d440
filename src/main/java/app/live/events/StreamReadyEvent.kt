/*
 * A SessionEvent carrying two strings together: a stream key and a CDN URL.
 */
package app.live.events

class StreamReadyEvent(val streamKey: String, val cdnUrl: String) : SessionEvent()
