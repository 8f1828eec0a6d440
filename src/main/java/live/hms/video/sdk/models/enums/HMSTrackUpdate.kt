/*
 * A video track's changes sent to the app: degraded, then restored.
 */
package live.hms.video.sdk.models.enums

enum class HMSTrackUpdate { TRACK_DEGRADED, TRACK_RESTORED }
