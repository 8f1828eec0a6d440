package live.hms.video.sdk.managers.local.muteonphonecall

import java.io.Closeable
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import live.hms.video.media.tracks.HMSRemoteVideoTrack
import live.hms.video.utils.HMSLogger

/**
 * Keeps a map of remote video tracks that have a sink attached, and reports each add or remove
 * both through the emitter flow and through trackStatusChanged.
 */
internal class CentralTrackStatus(
    /// a way to communicate the track status to the necessary components in the sdk
    private val trackStatusChanged: TrackStatus,
    private val degradationActive: () -> Boolean
) :Closeable {

    /**
     * Grows by one per emitted TrackInfo, so collectors can order events; only sinkAdded touches
     * it.
     */
    private var trackInfoNumber: Long = 0

    override fun close() {
        videoTrackMap.clear()
    }

    data class TrackInfo(val track: HMSRemoteVideoTrack, val added:Boolean, val id: Long)

    private val TAG = "CentralTrackStatus"

    private val videoTrackMap = ConcurrentHashMap<String, HMSRemoteVideoTrack>()

    /**
     * A list of all active video tracks in a room
     * can be used to iterate on all existing video tracks and take
     * any action the client needs to take when a phone call is detected
     * or ongoing
     */
    val allActiveVideoTracks: Collection<HMSRemoteVideoTrack> get() {
        // This is a live view of the map, so it reflects later adds and removes while a caller
        // iterates.
        return videoTrackMap.values
    }

    suspend fun sinkAdded(added: Boolean, track: HMSRemoteVideoTrack): Boolean {
        if(added) {
            videoTrackMap[track.trackId] = track
        } else { videoTrackMap.remove(track.trackId) }
        HMSLogger.d(TAG, "Emitting sink state")
        // Read before emitting so the returned value matches the state when this sink change
        // began.
        val wasDegradationActive = degradationActive()
        // With no replay or buffer, emit suspends until every current collector takes the value,
        // and it is lost if none are collecting.
        emitter.emit(TrackInfo(track, added, trackInfoNumber++))
        trackStatusChanged.trackStatusChanged(track.trackId, added)
        HMSLogger.d(TAG, "Emitting status changed")
        return wasDegradationActive
    }


    val emitter: MutableSharedFlow<TrackInfo> = MutableSharedFlow()
}
