/*
 * The user types a recipient type and asks the presenter for its recipients. The presenter answers
 * through showRecipients, which lays out one button per recipient, and a tap on one asks for the
 * template form, which comes back through showTemplateForm. The presenter is attached right after
 * injection and detached in onDestroy.
 */
package app.grow.notifications.recipients

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.base.BaseActivity
import co.april2019.tec.R
import co.valmera.app.data.model.grow.videos.TemplateForm
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import javax.inject.Inject

/**
 * A notification's recipients of a type (COURSE or BATCH); a tap on one opens the template's form
 * filled in for it.
 */
class RecipientsActivity : BaseActivity(), RecipientsView {

    @Inject
    lateinit var presenter: RecipientsPresenterImpl<RecipientsView>

    private lateinit var type: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the presenter is touched, or the lateinit field throws.
        component.inject(this)
        setContentView(R.layout.activity_recipients)
        presenter.onAttach(this)
        type = findViewById(R.id.recipient_type)
        findViewById<Button>(R.id.show_recipients).setOnClickListener {
            presenter.fetchRecipients(type.text.toString().trim())
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /** The presenter has no retry for either call: the message alone. */
    override fun showApiError(message: String?, bundle: Bundle?, apiTag: String?) = super.showApiError(message, null, null)

    override fun showRecipients(response: NotificationRecipientsModel?, type: String?) {
        val list = findViewById<LinearLayout>(R.id.recipients)
        val template = findViewById<EditText>(R.id.template_id)
        // Clears the previous result, so a second fetch replaces the buttons instead of appending
        // to them.
        list.removeAllViews()
        response?.data.orEmpty().forEach { recipient ->
            list.addView(Button(this).apply {
                text = recipient.name
                setOnClickListener {
                    // The template id is read at tap time, so editing it after the list is shown
                    // still counts.
                    presenter.fetchTemplateForm(template.text.toString().trim(), type, recipient.id.toString())
                }
            })
        }
    }

    override fun showTemplateForm(templateForm: TemplateForm?) {
        // With no form the text is cleared; otherwise the title comes first, then one label: value
        // line per field, and a null value gives "Price: ".
        findViewById<TextView>(R.id.template_form).text = templateForm?.let { form ->
            (listOf(form.title) + form.fields.orEmpty().map { "${it.label}: ${it.value.orEmpty()}" }).joinToString("\n")
        }
    }
}
