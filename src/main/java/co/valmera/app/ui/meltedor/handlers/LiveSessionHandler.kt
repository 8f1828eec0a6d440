package co.valmera.app.ui.meltedor.handlers

/** Drives a live session's screen; the view model holds none. */
interface LiveSessionHandler
