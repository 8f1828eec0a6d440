package co.valmera.app.ui.meltedor.handlers

/** Drives a live session's polls; the view model holds none. */
interface PollHandler
