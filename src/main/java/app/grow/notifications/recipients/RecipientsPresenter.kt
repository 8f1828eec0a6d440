/*
 * Declares the presenter contract for loading notification recipients and a template form.
 */
package app.grow.notifications.recipients

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

interface RecipientsPresenter<V : MvpView> : MvpPresenter<V> {
    fun fetchRecipients(type: String)
    fun fetchTemplateForm(templateId: String, type: String?, recipientId: String?)
}
