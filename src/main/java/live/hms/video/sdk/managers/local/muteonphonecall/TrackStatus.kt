/*
 * Suspending callback that reports a track id being added or removed.
 */
package live.hms.video.sdk.managers.local.muteonphonecall

interface TrackStatus {
    suspend fun trackStatusChanged(trackId: String, added: Boolean)
}
