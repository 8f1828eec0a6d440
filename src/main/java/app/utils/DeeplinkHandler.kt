package app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.course.batch.CourseBatchActivity
import app.coupon.mvp.CouponActivity
import app.notifications.landing.NotificationsActivity
import app.store.tabs.StoreTabsActivity
import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * Opens the screen that a deeplink names. A screen that the app does not have opens nothing.
 */
object DeeplinkHandler {

    /** The app's screens, by the name a deeplink gives them. */
    private val screens: Map<String, Class<out Activity>> = mapOf(
        "JOIN_BATCH" to CourseBatchActivity::class.java,
        "NOTIFICATIONS" to NotificationsActivity::class.java,
        "COUPON" to CouponActivity::class.java,
        "STORE" to StoreTabsActivity::class.java,
    )

    /** Opens [deeplink] for the signed-in user, [userId]. */
    @JvmStatic
    fun processDeeplink(context: Context, deeplink: DeeplinkModel?, userId: Int) = open(context, deeplink)

    /** Opens [deeplink] for a user of [userType]. */
    @JvmStatic
    fun openDeeplink(context: Context, deeplink: DeeplinkModel?, userType: Int) = open(context, deeplink)

    /**
     * A null deeplink, a null screen or an unknown screen name finds no entry and opens nothing.
     */
    private fun open(context: Context, deeplink: DeeplinkModel?) {
        val screen = screens[deeplink?.screen] ?: return
        val intent = Intent(context, screen)
        // Starting an activity from a context that is not an Activity needs NEW_TASK, or
        // startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Plays a screen's guided video. */
    @JvmStatic
    fun openHelpVideo(activity: Activity, data: co.valmera.app.data.model.jwplayer.HelpVideoData) = activity.startActivity(
        co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity.createIntent(
            activity, false, false, data.videoKey, null, null, -1, null
        )
    )
}
