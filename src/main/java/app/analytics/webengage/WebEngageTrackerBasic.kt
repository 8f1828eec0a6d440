/*
 * Tracks a WebEngage event in the same steps as the other string-converting trackers: merge common
 * properties, stringify values and record the prior event as LAST_ACTION. It then lower-cases keys
 * and sends, and failures only reach the log.
 */
package app.analytics.webengage

import android.content.Context
import android.util.Log
import co.valmera.app.ValmeraApplication
import com.webengage.sdk.android.WebEngage
import app.analytics.webengage.util.WebEngageDeviceInfo
import app.client.core.data.analytics.CommonEventProperties

object WebEngageTrackerBasic {

    fun trackEvent(eventName: String, properties: HashMap<String, Any>, ctx: Context) {
        try {
            properties.putAll(CommonEventProperties.commonProperties(ctx))
            // Replace every non-null value with its string form
            for (entry in properties) {
                properties[entry.key] = entry.value.toString()
            }
            // The read comes before the write, so the value sent is the name of the event tracked
            // just before this one, by any tracker object that shares this field.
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
