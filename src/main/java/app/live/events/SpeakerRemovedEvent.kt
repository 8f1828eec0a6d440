package app.live.events

/**
 * The tutor ended this user's speaking rights.
 */
class SpeakerRemovedEvent : SessionEvent()
