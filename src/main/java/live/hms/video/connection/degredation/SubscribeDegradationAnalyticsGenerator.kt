package live.hms.video.connection.degredation

import android.util.Log

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import live.hms.video.events.IDegradationAnalytics
import live.hms.video.sdk.managers.local.muteonphonecall.TrackStatus
import live.hms.video.utils.HMSCoroutineScope

internal class SubscribeDegradationAnalyticsGenerator (private val report : IDegradationAnalytics) : TrackStatus {
    private val TAG = "AnEvent"
    // Tracks currently in a degraded state
    private val degradedTracks = ConcurrentHashMap<String, DegradationEvent>()

    private suspend fun flushBlocking() = withContext(Dispatchers.Default) {
        Log.d(TAG, "Flush blocking")
        report.flush()
        Log.d(TAG, "Flush blocking complete")
    }

    private fun removeAndReportIfRequired( timestamp : Long, trackId : String, callEnded: Boolean) {
        // Remove the degraded state of this particular track
        val deletedDegradationEvent = degradedTracks.remove(trackId)
        // If there was a degraded state, then report the restoration event
        if (deletedDegradationEvent != null) {
            report.restoration(timestamp = timestamp,
                trackId = trackId,
                degradationStartTimestamp = deletedDegradationEvent.eventStartTime,
                degradationDuration = TimeUnit.SECONDS.toMillis(deletedDegradationEvent.count),
                callEnded = callEnded
            )
        }
    }

    fun event(timestamp : Long,
              isDegraded: Boolean,
              trackId : String) {


        Log.d(TAG, "Size: ${degradedTracks.size}, KnownTrack: ${degradedTracks.containsKey(trackId)}, isDegraded: $isDegraded" )
        // If the track is not yet in the list of degraded tracks
        if (!degradedTracks.containsKey(trackId)) {
            // If this event is a degradation event and this is the first event after a restoration event, then add it to degradedTracks as seconds of degradation
            if (isDegraded) {
                // Only a degraded event on an unknown track opens an entry; restored events for
                // unknown tracks are ignored.
                degradedTracks[trackId] = DegradationEvent(
                    eventStartTime = timestamp,
                    count = 1L
                )
                Log.d(TAG, "Size after adding: ${degradedTracks.size}" )
            }
        } else {
            // if this event is a restored event
            if (!isDegraded) {
                Log.d(TAG, "Size after removing: ${degradedTracks.size}" )
                // remove the entry from degradedTracks and report it
                removeAndReportIfRequired(timestamp,  trackId, false)

            } else {
                with(degradedTracks[trackId]) {
                    // Increase the count for a given track by 1
                    this?.let {
                        // The event is copied with a higher count and stored again, keeping
                        // eventStartTime from the first degraded event.
                        degradedTracks[trackId] = this.copy( count = this.count + 1 )
                        Log.d(TAG, "Size after updating: ${degradedTracks.size}" )
                    }
                }
            }
        }
    }

    fun flush () {
        // Fire-and-forget: the caller does not wait for the flush to finish.
        HMSCoroutineScope.launch {
            Log.d(TAG, "Flush")
            report.flush()
        }
    }

    suspend fun onCallEnded ( timestamp: Long = System.currentTimeMillis() ) {
        Log.d(TAG, "Call ended")
        // Removing entries while iterating is allowed here because ConcurrentHashMap iterators do
        // not throw on concurrent change.
        degradedTracks.forEach { (id) ->
            // Remove and report degradation for all tracks
            removeAndReportIfRequired(timestamp, id, true)
        }
        // Clears any entry added by another thread during the loop; such entries are dropped
        // without a report.
        degradedTracks.clear()
        // Unlike flush(), this waits for the report flush to finish before onCallEnded returns.
        flushBlocking()
    }

    // When a track is removed from the room while in a degraded state then the entry should be removed
    fun trackRemoved( hmsTrackId: String, timestamp: Long = System.currentTimeMillis() ) {
        Log.d(TAG, "Track removed $hmsTrackId")
        removeAndReportIfRequired(timestamp, hmsTrackId, true)
    }

    override suspend fun trackStatusChanged(trackId: String, isActive: Boolean) {
        // Only inactive tracks close their open degradation entry; tracks becoming active are left
        // alone.
        if (!isActive) {
            trackRemoved(trackId)
        }
    }
}
