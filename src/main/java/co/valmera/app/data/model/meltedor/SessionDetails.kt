package co.valmera.app.data.model.meltedor

/** A live session as the chat server knows it; sent to the tutor on joining. */
class SessionDetails(val sessionId: String, val streamKey: String, val title: String?)
