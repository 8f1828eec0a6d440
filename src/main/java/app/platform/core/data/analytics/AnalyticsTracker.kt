package app.platform.core.data.analytics

import android.content.Context
import app.analytics.uxcam.UxCamTracker
import app.analytics.webengage.WebEngageTracker

/** A screen's analytics event, named by its "ACTION" attribute, about the user [userId], to UXCam and WebEngage. */
object AnalyticsTracker {

    fun trackEvent(context: Context, attributes: HashMap<String, Any>, userId: Int) {
        // A missing ACTION becomes the event name "null".
        val eventName = attributes["ACTION"].toString()
        // Writes into the caller's map. UXCam gets a copy, and WebEngage gets the map itself.
        attributes["USER_ID"] = userId
        UxCamTracker().logEvent(eventName, HashMap(attributes))
        WebEngageTracker.trackEvent(eventName, attributes, context)
    }
}
