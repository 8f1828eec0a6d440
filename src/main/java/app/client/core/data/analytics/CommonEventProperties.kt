package app.client.core.data.analytics

import android.content.Context
import app.prefs.store.AppPrefsStore
import co.valmera.app.data.remote.config.ApiConfig

/** The properties every analytics event carries: the signed-in user and the organisation. */
object CommonEventProperties {

    fun commonProperties(ctx: Context): Map<String, Any> {
        // Built anew on each call, so every event reads the user stored at that moment.
        val prefs = AppPrefsStore(ctx)
        return mapOf(
            "CURRENT_USER_ID" to prefs.getUserId(),
            "USER_TYPE" to prefs.getUserType(),
            "ORG_ID" to ApiConfig.orgId(),
            "ORG_CODE" to ApiConfig.orgCode()
        )
    }
}
