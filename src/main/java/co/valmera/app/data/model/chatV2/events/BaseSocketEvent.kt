package co.valmera.app.data.model.chatV2.events

/** An event that the app's socket event bus carries to the screens that follow it. */
open class BaseSocketEvent
