package live.hms.video.sdk.models

import live.hms.video.media.tracks.HMSTrack
import live.hms.video.sdk.models.enums.HMSTrackUpdate

/** A change the SDK hands on to the app. */
sealed class SDKUpdate {
    /**
     * Carries the peer with the track, so the app needs no lookup.
     */
    data class Track(val update: HMSTrackUpdate, val track: HMSTrack, val peer: HMSPeer) : SDKUpdate()
}
