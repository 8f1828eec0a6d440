/*
 * Sends one WebEngage analytics event. The caller's map gets the common properties merged in and
 * every value turned into a string, and the previous event name is attached as LAST_ACTION. Keys
 * are lower-cased before tracking, and any exception is only logged.
 */
package app.analytics.webengage

import android.content.Context
import android.util.Log
import co.valmera.app.ValmeraApplication
import com.webengage.sdk.android.WebEngage
import app.analytics.webengage.util.WebEngageDeviceInfo
import app.client.core.data.analytics.CommonEventProperties

object WebEngageTracker {

    fun trackEvent(eventName: String, properties: HashMap<String, Any>, ctx: Context) {
        try {
            // The caller's map is changed in place, and common properties overwrite any caller
            // entries that share a key.
            properties.putAll(CommonEventProperties.commonProperties(ctx))
            // Replace every non-null value with its string form
            for (entry in properties) {
                properties[entry.key] = entry.value.toString()
            }
            properties["LAST_ACTION"] = ValmeraApplication.lastWEAnalyticsAction
            ValmeraApplication.lastWEAnalyticsAction = eventName
            WebEngage.get().analytics().track(
                eventName, WebEngageDeviceInfo.toLowerCaseStringMap(properties)
            )
            Log.d(
                "WEB_ENGAGE_EVENTS", "$eventName: ${
                    WebEngageDeviceInfo.toLowerCaseStringMap(
                        properties
                    )
                }"
            )
        } catch (e: Exception) {
            Log.e("WEB_ENGAGE_EVENTS", "fireWebEngage Exception ${e.message}")
        }
    }
}
