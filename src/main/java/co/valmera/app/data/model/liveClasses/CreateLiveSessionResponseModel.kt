package co.valmera.app.data.model.liveClasses

/** A course's live class that the user opens from the store page. */
class CreateLiveSessionResponseModel {
    /**
     * Every field is nullable, and data stays null until a reply sets it.
     */
    var data: Data? = null

    class Data {
        var id: Int? = null
        var title: String? = null
        var status: String? = null
    }
}
