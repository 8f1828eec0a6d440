/*
 * Sends analytics events through AnalyticsTracker, tagging each with the user id stored under
 * PREF_KEY_CURRENT_USER_ID in the app's private preferences, or -1 when none is stored. All three
 * objects share one private helper; only the resource tracker sets ACTION itself, writing it into
 * the caller's own map.
 */
package edu.evvovex.app.analytics.trackers

import android.content.Context
import app.platform.core.data.analytics.AnalyticsTracker
import app.prefs.store.AppPrefsStore

// The batch, video and resource screens' events, named by their "ACTION", about the signed-in user.

private fun track(context: Context, map: HashMap<String, Any>) = AnalyticsTracker.trackEvent(
    context, map, context.getSharedPreferences(AppPrefsStore.PREF_NAME, Context.MODE_PRIVATE).getInt("PREF_KEY_CURRENT_USER_ID", -1)
)

object BatchEventTracker {
    fun trackEvent(map: HashMap<String, Any>, context: Context) = track(context, map)
}

object VideoEventTracker {
    fun trackEvent(map: HashMap<String, Any>, context: Context) = track(context, map)
}

object ResourceEventTracker {
    fun trackAddResourceClick(context: Context, payload: HashMap<String, Any>) =
        track(context, payload.apply { put("ACTION", "Add resource click") })
}
