/*
 * Receives the loaded recipients with their requested type, and a template form, for display;
 * every argument may be null.
 */
package app.grow.notifications.recipients

import co.valmera.app.data.model.grow.videos.TemplateForm
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import app.ui.base.MvpView

interface RecipientsView : MvpView {
    fun showRecipients(response: NotificationRecipientsModel?, type: String?)
    fun showTemplateForm(templateForm: TemplateForm?)
}
