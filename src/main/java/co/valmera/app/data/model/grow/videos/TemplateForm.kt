package co.valmera.app.data.model.grow.videos

/** A template's edit form, its fields filled in for the chosen recipient. */
class TemplateForm(val title: String?, val fields: List<Field>?) {
    /**
     * label and value may each be null.
     */
    class Field(val label: String?, val value: String?)
}
