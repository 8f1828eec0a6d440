/*
 * Builds an AlertDialog around one EditText from the title, button labels, hint, line mode and
 * starting text that newInstance puts in the arguments, so these survive the fragment being
 * recreated. Each button passes the field's current text to the listener.
 */
package edu.evvovex.app.ui.common.utils.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import edu.evvovex.app.ui.common.utils.listeners.RenameDialogListener

/** Asks for a new name, starting from the current one; the listener hears the text on either button. */
class RenameDialog : DialogFragment() {
    /**
     * Set by the caller rather than kept in the arguments; while it is null, both buttons only
     * close the dialog.
     */
    private var listener: RenameDialogListener? = null
    private var input: EditText? = null

    fun setListener(listener: RenameDialogListener) {
        this.listener = listener
    }

    fun setInputText(text: String) {
        // Does nothing until onCreateDialog has made the field; after that it replaces the text
        // the arguments gave.
        input?.setText(text)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val input = EditText(requireContext()).apply {
            hint = args.getString("hint")
            // multiLine false, which is also the default when the key is absent, keeps the field
            // to one line.
            isSingleLine = !args.getBoolean("multiLine")
            // A null text leaves the field empty.
            setText(args.getString("text"))
        }
        this.input = input
        return AlertDialog.Builder(requireContext()).setTitle(args.getString("title")).setView(input)
            .setPositiveButton(args.getString("confirm")) { _, _ -> listener?.onRenameConfirm(input.text.toString()) }
            .setNegativeButton(args.getString("cancel")) { _, _ -> listener?.onRenameCancel(input.text.toString()) }
            .create()
    }

    companion object {
        const val TAG = "RenameDialog"

        fun newInstance(title: String, cancelText: String, confirmText: String, hint: String, multiLine: Boolean, text: String?) =
            RenameDialog().apply {
                arguments = bundleOf("title" to title, "cancel" to cancelText, "confirm" to confirmText, "hint" to hint,
                    "multiLine" to multiLine, "text" to text)
            }
    }
}
