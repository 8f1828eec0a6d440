package co.valmera.app.data.model.freeresources

import co.valmera.app.data.model.base.NameId

/** The tags that folders and resources can carry: {"tagsList": {"list": [{"id", "name"}]}}. */
class TagsListModel {
    /**
     * Both levels start as empty instances rather than null.
     */
    var tagsList = TagsList()

    class TagsList {
        var list = ArrayList<NameId>()
    }
}
