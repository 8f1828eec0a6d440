package live.hms.video.connection.degredation

import live.hms.video.media.tracks.HMSRemoteVideoTrack
import live.hms.video.media.tracks.HMSTrack
import live.hms.video.sdk.SDKStore

/**
 *  To ensure bias is given to screenshare tracks and tracks belonging to high priority peers, this is how it works:
 *  1. Sort tracks in order of priority:
 *      a. screenshare, other track (sharing audio/video)
 *      b. admin(or equivalent role), host, etc
 *      c. subscriber or peers belonging to the normal priority role.
 **/
internal class VideoTrackPrioritization (private val getAllActiveVideoTracks : () -> Collection<HMSRemoteVideoTrack>) {

    data class TrackSorting(val id: String, val isScreenshare : Boolean, val priority : Int, val track : HMSRemoteVideoTrack)

    private fun getTrackRolePriority(store: SDKStore, track: HMSTrack) : Int {
        /**
         * A track with no known peer or role gets priority 0.
         */
        return store.getPeerByTrackId(track.trackId)?.hmsRole?.priority ?: 0
    }

    private fun isScreenshareTrack( track: HMSTrack ) : Boolean{
        // Only tracks whose source is exactly "screen" are treated as screenshare.
        return track.source == "screen"
    }

    /**
     * Screenshare tracks always sort before other tracks. Within each group, a higher role
     * priority sorts first: priorities 5 and 1 give 5, then 1.
     */
    val trackComparator = Comparator<TrackSorting> { track1, track2 ->
        when {
            track1.isScreenshare && track2.isScreenshare -> {
                track2.priority - track1.priority
            }
            track1.isScreenshare -> -1
            track2.isScreenshare -> 1
            else -> track2.priority - track1.priority
        }
    }

    fun sortAddedVideoTracksByPriority( sdkStore: SDKStore ) : List<HMSRemoteVideoTrack> {
        return getAllActiveVideoTracks()
            .map { TrackSorting(it.trackId, isScreenshareTrack(it), getTrackRolePriority(sdkStore, it), it) }
            .sortedWith(trackComparator)
            .map { it.track }
    }
}
