/*
 * Turns SDK data into named AnalyticsEvent records whose map keys are the names the events are
 * sent under.
 */
package live.hms.video.events

import live.hms.video.error.HMSException

/** Builds the SDK's analytics events. */
object AnalyticsEventFactory {

    /**
     * Takes only the message and the terminal flag from the error; its action is not recorded.
     */
    fun videoPublishFail(error: HMSException) = AnalyticsEvent(
        "publish.video.failed",
        mapOf("error_message" to error.message, "is_terminal" to error.isTerminal)
    )

    fun subscribeDegradation(timestamp: Long, trackId: String, degradationStartTimestamp: Long, degradationDuration: Long, callEnded: Boolean) =
        AnalyticsEvent(
            "subscribe.degradation",
            mapOf("timestamp" to timestamp, "track_id" to trackId, "start" to degradationStartTimestamp,
                "duration" to degradationDuration, "call_ended" to callEnded)
        )
}
