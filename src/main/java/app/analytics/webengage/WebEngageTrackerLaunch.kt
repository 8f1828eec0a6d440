/*
 * Builds the app-launch event and sends it through WebEngageTrackerPlain. Course and coupon
 * details from a stored JSON model are added only when that model's user id matches the current
 * user. A separate trackEvent merges common properties, stringifies values and keeps the
 * LAST_ACTION chain before sending lower-cased keys to WebEngage.
 */
package app.analytics.webengage

import android.content.Context
import android.util.Log
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.overview.CourseMaxCouponModel
import com.webengage.sdk.android.WebEngage
import app.analytics.webengage.util.WebEngageDeviceInfo
import app.client.core.data.analytics.CommonEventProperties
import app.client.core.ui.common.utils.isValid
import app.utils.DurationUtils
import com.google.gson.Gson

object WebEngageTrackerLaunch {

    fun trackAppLaunch(jsonStr: String?, appUserId: Int, context: Context) {
        try {
            val properties = HashMap<String, Any>()
            properties["action"] = "App Launched"
            properties["platform"] = "Android"

            // Course details are only attached when the stored model belongs to this user
            if (jsonStr.isValid()) {
                // If Gson throws on the stored string, the catch below logs it and no launch event
                // is sent at all.
                var courseMaxCouponModel: CourseMaxCouponModel =
                    Gson().fromJson(jsonStr, CourseMaxCouponModel::class.java)
                // For example, a model saved with userID 12 while appUserId is 15 adds no course
                // fields, but the base App Launched event is still sent.
                if (courseMaxCouponModel.userID == appUserId) {
                    properties["ORG NAME"] = courseMaxCouponModel.orgName.orEmpty()
                    properties["courseId"] = courseMaxCouponModel.courseID.toString()
                    properties["courseName"] = courseMaxCouponModel.courseName.orEmpty()
                    properties["hasCoupon"] = courseMaxCouponModel.hasCoupon.toString()
                    // coursePrice and finalAmount go in as their own types, and
                    // toLowerCaseStringMap later turns them into strings.
                    properties["coursePrice"] = courseMaxCouponModel.coursePrice
                    properties["finalAmount"] = courseMaxCouponModel.finalAmount
                    properties["maxDiscount"] =
                        courseMaxCouponModel.maxDiscount.toString()
                    properties["couponCode"] = courseMaxCouponModel.couponCode.orEmpty()
                }
            }
            WebEngageTrackerPlain.trackEvent("App Launched", properties, context)
        } catch (e: java.lang.Exception) {
            DurationUtils.logException(e)
        }
    }

    /**
     * The default map is created fresh on each call, so calls without properties share no state,
     * while a map passed in by the caller is mutated.
     */
    fun trackEvent(eventName: String, properties: HashMap<String, Any> = HashMap(), ctx: Context) {
        try {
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
