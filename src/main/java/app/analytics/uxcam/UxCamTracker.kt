/*
 * Wraps the UXCam SDK: start begins a session with a fixed app key, logEvent forwards named
 * events, and identifyUser ties the session to the signed-in user using ids stored in shared
 * preferences and org values from ApiConfig.
 */
package app.analytics.uxcam

import android.content.Context
import com.uxcam.UXCam
import app.prefs.store.AppPrefsStore
import co.valmera.app.data.remote.config.ApiConfig
import javax.inject.Inject

class UxCamTracker @Inject constructor() {

    private val appKey: String = "YOUR_UXCAM_APP_KEY"

    fun start() {
        UXCam.startWithKey(appKey)
    }

    fun logEvent(eventName: String, props: HashMap<String, Any>?) {
        UXCam.logEvent(eventName, props)
    }

    fun identifyUser(ctx: Context) {
        val pref = ctx.getSharedPreferences(AppPrefsStore.PREF_NAME, Context.MODE_PRIVATE)
        // Every preference read falls back to -1 when its key is absent, so a device with no
        // stored user is identified as "-1" rather than skipped.
        val curId: Int = pref.getInt("PREF_KEY_CURRENT_USER_ID", -1)
        val signedUPCount: Int = pref.getInt("PREF_KEY_SIGNED_UP_COUNT", -1)
        val currentUserType: Int = pref.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
        val currentPremiumStatus: Int = pref.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1)
        val orgId: Int = ApiConfig.orgId()
        val orgCode: String = ApiConfig.orgCode()

        UXCam.setUserIdentity(curId.toString())
        UXCam.setUserProperty("User_ID", curId)
        UXCam.setUserProperty("ORG_CODE", orgCode)
        UXCam.setUserProperty("SIGNED_UP_COUNT", signedUPCount)
        UXCam.setUserProperty("USER_TYPE", currentUserType)
        UXCam.setUserProperty("PREMIUM_STATUS", currentPremiumStatus)
        UXCam.setUserProperty("ORG_ID", orgId)
    }

}
