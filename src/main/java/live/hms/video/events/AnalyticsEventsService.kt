package live.hms.video.events

import java.util.concurrent.ConcurrentLinkedQueue
import live.hms.video.conference.ConferenceService

/**
 * The SDK's analytics: events wait in a queue until flush sends them, in order, to the conference
 * service. It is also where the subscribe-degradation analytics go.
 */
class AnalyticsEventsService(private val conference: ConferenceService) : IDegradationAnalytics {
    /**
     * A concurrent queue, so queue and flush may run on different threads.
     */
    private val pending = ConcurrentLinkedQueue<AnalyticsEvent>()

    /**
     * Returns this so calls chain, as in queue(a).queue(b).
     */
    fun queue(event: AnalyticsEvent): AnalyticsEventsService {
        pending.add(event)
        return this
    }

    override fun restoration(timestamp: Long, trackId: String, degradationStartTimestamp: Long, degradationDuration: Long, callEnded: Boolean) {
        queue(AnalyticsEventFactory.subscribeDegradation(timestamp, trackId, degradationStartTimestamp, degradationDuration, callEnded))
    }

    override fun flush() {
        // Sends the oldest event first, until poll finds the queue empty. An event queued while
        // this runs may go out in the same loop.
        while (true) conference.sendAnalytics(pending.poll() ?: return)
    }
}
