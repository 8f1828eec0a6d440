package co.valmera.app.data.model.videostore.storetabs

/** A tab of the course store. */
class TabModel(val id: Int, val name: String?)
