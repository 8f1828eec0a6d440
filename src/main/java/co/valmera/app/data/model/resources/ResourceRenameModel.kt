package co.valmera.app.data.model.resources

/** A renamed video: its new name, its row, and the server's message. */
class ResourceRenameModel(val updatedName: String?, val renamedItemPosition: Int, val responseMessage: String?)
