/*
 * An open, memberless base class that EventBus accepts, sends and emits to observers.
 */
package app.live.events

open class SessionEvent
