/*
 * Holds a session's id, stream key and CDN URL with three read-only disabled flags.
 */
package co.valmera.app.data.model.meltedor

class ClassStarted(
    val sessionId: String,
    val streamKey: String,
    val cdnUrl: String,
    val isVideoDisabled: Boolean,
    val isAudioDisabled: Boolean,
    val isChatDisabled: Boolean
)
