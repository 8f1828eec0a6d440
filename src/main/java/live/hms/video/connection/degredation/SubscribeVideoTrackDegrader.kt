/*
 * Limits how many remote video tracks stay undegraded. setVideoCount gets the active tracks sorted
 * by VideoTrackPrioritization, keeps the first allowedVideos restored and marks the rest degraded.
 * A track whose degraded flag actually flips yields an SDKUpdate.Track, and these are sent
 * together in one fireUpdates call. Every track, changed or not, is also reported to the analytics
 * generator, which is flushed at the end.
 */
package live.hms.video.connection.degredation

import live.hms.video.media.tracks.HMSRemoteVideoTrack
import live.hms.video.media.tracks.HMSVideoTrack
import live.hms.video.sdk.SDKStore
import live.hms.video.sdk.managers.local.muteonphonecall.CentralTrackStatus
import live.hms.video.sdk.models.SDKUpdate
import live.hms.video.sdk.models.enums.HMSTrackUpdate
import live.hms.video.utils.HMSLogger

internal class SubscribeVideoTrackDegrader (
    private val sdkStore: SDKStore,
    private val fireUpdates: (List<SDKUpdate>) -> Unit,
    private val centralTrackStatus: CentralTrackStatus,
    private val subscribeDegradationAnalyticsGenerator: SubscribeDegradationAnalyticsGenerator,
    private val videoTrackPrioritization: VideoTrackPrioritization =
        VideoTrackPrioritization(centralTrackStatus::allActiveVideoTracks)
    ): IVideoTrackDegrader {

    private val TAG = "ActiveVideoCounter"

    /**
     * The flag is set before the update is built, so the track changes state even when the store
     * lookups below return null and no update is emitted.
     */
    private fun changeTrackAndGetUpdate(degrade: Boolean, track: HMSRemoteVideoTrack): SDKUpdate.Track? {
        // Only fire track update if this track state needs to be changed.
        return if(shouldUpdate(degrade, track)) {
            setDegraded(degrade, track)
            getUpdateForTrack(track, degrade)
        } else {
            null
        }
    }

    private fun getUpdateForTrack(track: HMSRemoteVideoTrack, degrade: Boolean): SDKUpdate.Track? {
        val update = if (degrade) HMSTrackUpdate.TRACK_DEGRADED else HMSTrackUpdate.TRACK_RESTORED
        // Returns null when the store has no peer or no track for this id.
        val peer = sdkStore.getPeerByTrackId(trackId = track.trackId) ?: return null
        val trackInStore = sdkStore.getTrackById(track.trackId)
        return trackInStore?.let {
            SDKUpdate.Track(
                update, it,
                peer
            )
        }
    }

    private fun setDegraded(
        degrade: Boolean,
        track: HMSVideoTrack
    ) {
        track.setDegraded(degrade)
    }

    private fun shouldUpdate(degrade: Boolean, track: HMSVideoTrack): Boolean {
        // Example: a track already degraded asked to degrade again gives false, so repeated calls
        // with the same count emit no duplicate updates.
        return degrade != track.isDegraded
    }

    override suspend fun getTotalVideos(): Int {
        HMSLogger.d(TAG, "Getting total videos")
        var videos = 0;
        centralTrackStatus.allActiveVideoTracks.map { track ->
            videos++
            HMSLogger.d(TAG, "Including track $track")
        }
        HMSLogger.d(TAG, "Videos found: $videos")
        return videos
    }

    override suspend fun setVideoCount(allowedVideos: Int) {
        HMSLogger.d(TAG, "The allowed videos is $allowedVideos")
        // Screenshare tracks come first, then higher role priority; a peer without a role counts
        // as priority 0.
        val tracksSorted = videoTrackPrioritization.sortAddedVideoTracksByPriority(sdkStore)
        HMSLogger.d(TAG, "Tracks sorted by priority")
        val sdkUpdates = ArrayList<SDKUpdate.Track>()

        // Example: allowedVideos 2 with sorted tracks [screen, host, viewer] restores screen and
        // host and degrades viewer; zero or a negative value degrades every track.
        tracksSorted.forEachIndexed { index, track ->
            if(index < allowedVideos) {
                // track is not degraded
                changeTrackAndGetUpdate(degrade =  false, track = track)?.let {

                    sdkUpdates.add(it)
                }
                HMSLogger.d(track.getTAG(), "Setting not degraded")
                // Called on every pass, not just on changes, because the generator adds one to a
                // track's degraded count per call.
                subscribeDegradationAnalyticsGenerator.event(System.currentTimeMillis(), false /* is Degraded */, track.trackId)
            } else {
                // track is degraded
                changeTrackAndGetUpdate(degrade =  true, track = track)?.let {
                    sdkUpdates.add(it)
                }
                HMSLogger.d(track.getTAG(), "Setting degraded")
                subscribeDegradationAnalyticsGenerator.event(System.currentTimeMillis(), true /* is Degraded */, track.trackId)
            }
            HMSLogger.d(TAG, "Degradation/Restoration applied." )
        }
        // Called even when the list is empty.
        fireUpdates(sdkUpdates)
        subscribeDegradationAnalyticsGenerator.flush()
    }

}
