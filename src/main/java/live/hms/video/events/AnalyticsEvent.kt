package live.hms.video.events

/** One analytics event of the SDK: its name and properties. */
data class AnalyticsEvent(val name: String, val properties: Map<String, Any?>)
