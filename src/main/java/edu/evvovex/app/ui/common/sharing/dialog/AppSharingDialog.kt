package edu.evvovex.app.ui.common.sharing.dialog

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.analytics.webengage.WebEngageTracker
import co.april2019.tec.R
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import edu.evvovex.app.ui.common.sharing.ShareListener

/**
 * Shows what is shared (the item's title, the org's name and the message) and shares the message
 * through the apps that take text, sending the share's analytics event. A card with the org's icon
 * needs storage, which the listener checks and is told of.
 */
class AppSharingDialog private constructor(context: Context, private val data: AppSharingData, private val listener: ShareListener) :
    AlertDialog(context) {

    init {
        val card = data.templateData
        setTitle(card?.title)
        // The card's org name wins over the listener's; null parts are dropped, so a missing one
        // leaves no empty line.
        setMessage(listOfNotNull(card?.orgName ?: listener.getOrganizationDetails()?.orgName, data.shareMessage).joinToString("\n"))
        // The share happens only from the positive button; closing the dialog otherwise shares
        // nothing and sends no event.
        setButton(BUTTON_POSITIVE, context.getString(R.string.share)) { _, _ -> share() }
    }

    private fun share() {
        // Storage is checked only for a card with an icon; the listener hears the result, and the
        // share goes on whether it was granted or not.
        if (data.templateData?.iconUrl != null) {
            val granted = listener.checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).all { it.granted }
            listener.onStoragePermissionResult(REQUEST_STORAGE, granted)
        }
        // Null property values are left out first, so the !! after the filter never throws.
        data.cleverTapEventData?.let { event ->
            WebEngageTracker.trackEvent(event.eventName, HashMap(event.props.orEmpty().filterValues { it != null }.mapValues { it.value!! }), context)
        }
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, data.shareMessage)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the context is not an Activity.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        const val REQUEST_STORAGE = 101

        /**
         * The constructor is private, so this is the only way to build the dialog.
         */
        fun create(context: Context, data: AppSharingData, listener: ShareListener) = AppSharingDialog(context, data, listener)
    }
}
