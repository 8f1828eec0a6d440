package co.valmera.app.data.model.freeresources

import co.valmera.app.data.model.base.NameId

/** A folder of videos, free or a batch's, with its tags. */
class FolderModel(val id: Int = 0, val name: String? = null, val tags: ArrayList<NameId>? = null)
