package live.hms.video.events

/** Where the subscribe-degradation analytics go: each restored track, then a flush. */
interface IDegradationAnalytics {
    fun restoration(timestamp: Long, trackId: String, degradationStartTimestamp: Long, degradationDuration: Long, callEnded: Boolean)

    /**
     * Called after the restorations, to send them on.
     */
    fun flush()
}
