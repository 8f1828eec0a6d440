package live.hms.video.sdk

import java.util.concurrent.ConcurrentHashMap
import live.hms.video.media.tracks.HMSTrack
import live.hms.video.sdk.models.HMSPeer

/** The room as the SDK knows it: each track and the peer that publishes it. */
internal class SDKStore {
    private val tracks = ConcurrentHashMap<String, HMSTrack>()
    private val peers = ConcurrentHashMap<String, HMSPeer>()

    /**
     * Both maps are keyed by track id. Adding the same track id again replaces its track and its
     * peer.
     */
    fun addTrack(peer: HMSPeer, track: HMSTrack) {
        tracks[track.trackId] = track
        peers[track.trackId] = peer
    }

    /**
     * Null for a track id that was never added.
     */
    fun getPeerByTrackId(trackId: String): HMSPeer? = peers[trackId]

    fun getTrackById(trackId: String): HMSTrack? = tracks[trackId]
}
