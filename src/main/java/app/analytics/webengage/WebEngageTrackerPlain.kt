/*
 * Sends a WebEngage event after merging common properties into the caller's map and tagging the
 * previous event as LAST_ACTION. Values are not stringified here, only inside
 * toLowerCaseStringMap, and trackAppLaunch routes its App Launched event through this object.
 */
package app.analytics.webengage

import android.content.Context
import android.util.Log
import co.valmera.app.ValmeraApplication
import com.webengage.sdk.android.WebEngage
import app.analytics.webengage.util.WebEngageDeviceInfo
import app.client.core.data.analytics.CommonEventProperties

object WebEngageTrackerPlain {

    fun trackEvent(eventName: String, properties: HashMap<String, Any>, ctx: Context) {
        try {
            // Common properties replace any caller entries that share a key.
            properties.putAll(CommonEventProperties.commonProperties(ctx))
            properties["LAST_ACTION"] = ValmeraApplication.lastWEAnalyticsAction
            ValmeraApplication.lastWEAnalyticsAction = eventName
            WebEngage.get().analytics()
                .track(eventName, WebEngageDeviceInfo.toLowerCaseStringMap(properties))
            Log.d(
                "WEB_ENGAGE_EVENTS", "$eventName: ${
                    WebEngageDeviceInfo.toLowerCaseStringMap(
                        properties
                    )
                }"
            )
        } catch (e: Exception) {
            // Exceptions from merging, tracking or logging stop here, and the caller gets no
            // signal.
            Log.e("WEB_ENGAGE_EVENTS", "fireWebEngage Exception ${e.message}")
        }
    }
}
