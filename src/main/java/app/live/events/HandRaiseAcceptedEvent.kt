/*
 * A SessionEvent with no fields, a different type from HandRaisedEvent.
 */
package app.live.events

class HandRaiseAcceptedEvent : SessionEvent()
