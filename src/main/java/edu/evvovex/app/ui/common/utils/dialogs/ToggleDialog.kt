/*
 * Builds an AlertDialog from the title, message and button labels that newInstance stores in the
 * arguments, so they survive the fragment being recreated; each button reports to whatever
 * listener was set.
 */
package edu.evvovex.app.ui.common.utils.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import edu.evvovex.app.ui.common.utils.listeners.ToggleDialogListener

/** Asks to confirm switching something on or off. */
class ToggleDialog : DialogFragment() {
    /**
     * Not kept in the arguments; while it is null, both buttons only close the dialog.
     */
    private var listener: ToggleDialogListener? = null

    fun setListener(listener: ToggleDialogListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext()).setTitle(args.getString("title")).setMessage(args.getString("message"))
            .setPositiveButton(args.getString("confirm")) { _, _ -> listener?.onConfirm() }
            .setNegativeButton(args.getString("cancel")) { _, _ -> listener?.onCancel() }
            .create()
    }

    companion object {
        const val TAG = "ToggleDialog"

        /**
         * The cancel label comes before the confirm label in this parameter list.
         */
        fun newInstance(cancelText: String, confirmText: String, title: String, message: String) = ToggleDialog().apply {
            arguments = bundleOf("cancel" to cancelText, "confirm" to confirmText, "title" to title, "message" to message)
        }
    }
}
