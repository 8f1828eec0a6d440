package app.live.events

/**
 * The camera is on. The view model reads this as AudioEvent, so the two are one class.
 */
typealias CameraOnEvent = AudioEvent
