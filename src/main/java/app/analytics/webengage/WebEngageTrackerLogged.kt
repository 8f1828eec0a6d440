/*
 * Sends a WebEngage event with common properties merged in and the prior event name as
 * LAST_ACTION, logging under its own tag. Unlike the string-converting trackers, it leaves values
 * as given and relies on toLowerCaseStringMap to stringify them.
 */
package app.analytics.webengage

import android.content.Context
import android.util.Log
import co.valmera.app.ValmeraApplication
import com.webengage.sdk.android.WebEngage
import app.analytics.webengage.util.WebEngageDeviceInfo
import app.client.core.data.analytics.CommonEventProperties

object WebEngageTrackerLogged {

    fun trackEvent(eventName: String, properties: HashMap<String, Any>, ctx: Context) {
        try {
            properties.putAll(CommonEventProperties.commonProperties(ctx))
            // Setting lastWEAnalyticsAction right after reading it makes the next event, from any
            // tracker, report this one.
            properties["LAST_ACTION"] = ValmeraApplication.lastWEAnalyticsAction
            ValmeraApplication.lastWEAnalyticsAction = eventName
            WebEngage.get().analytics().track(
                eventName, WebEngageDeviceInfo.toLowerCaseStringMap(properties)
            )
            Log.d(
                "WebEngageLogEvents", "$eventName: ${
                    WebEngageDeviceInfo.toLowerCaseStringMap(
                        properties
                    )
                }"
            )
        } catch (e: Exception) {
            Log.e("WebEngageLogEvents", "fireWebEngage Exception ${e.message}")
        }
    }
}
