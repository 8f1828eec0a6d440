package live.hms.video.connection.degredation

/** Keeps at most the allowed number of subscribed videos running. */
internal interface IVideoTrackDegrader {
    suspend fun getTotalVideos(): Int

    /**
     * allowedVideos is how many subscribed videos may keep running.
     */
    suspend fun setVideoCount(allowedVideos: Int)
}

/** A track's open degraded period: when it began and how many degraded counts (seconds) it has. */
internal data class DegradationEvent(val eventStartTime: Long, val count: Long)
