/*
 * Callbacks for the rename and toggle dialogs' two buttons; rename callbacks receive the field's
 * current text.
 */
package edu.evvovex.app.ui.common.utils.listeners

interface RenameDialogListener {
    fun onRenameCancel(text: String)
    fun onRenameConfirm(text: String)
}

interface ToggleDialogListener {
    fun onConfirm()
    fun onCancel()
}
