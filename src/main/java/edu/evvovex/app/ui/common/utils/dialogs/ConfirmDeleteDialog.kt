package edu.evvovex.app.ui.common.utils.dialogs

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog

/** Asks to confirm a deletion; the listener hears which of the two the user chose, by the dialog's id. */
class ConfirmDeleteDialog(
    context: Context, dialogId: Int, @DrawableRes icon: Int, title: String, message: String, confirmText: String,
    listener: Listener, showIcon: Boolean, cancelText: String, cancelable: Boolean
) : AlertDialog(context) {

    interface Listener {
        fun onCancel(dialogId: Int)
        fun onConfirm(dialogId: Int)
    }

    init {
        // The icon is used only when showIcon is set; otherwise it is ignored.
        if (showIcon) setIcon(icon)
        setTitle(title)
        setMessage(message)
        // When cancelable, back or a touch outside closes the dialog without telling the listener;
        // only the buttons call it.
        setCancelable(cancelable)
        setButton(BUTTON_POSITIVE, confirmText) { _, _ -> listener.onConfirm(dialogId) }
        setButton(BUTTON_NEGATIVE, cancelText) { _, _ -> listener.onCancel(dialogId) }
    }
}
