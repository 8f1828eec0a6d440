package co.valmera.app.data.model.notices.history

/** A file attached to a notice or to content. */
class Attachment(var url: String? = null)
