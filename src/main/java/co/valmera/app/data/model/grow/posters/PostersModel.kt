package co.valmera.app.data.model.grow.posters

/** A page of posters; toClear (set by the view model) says whether it starts the list afresh. */
class PostersModel {
    var data: ArrayList<PosterItemModel>? = null
    /**
     * Starts false, so a page appends unless the view model sets this.
     */
    var toClear: Boolean = false
}
