package co.valmera.app.data.model.grow.posters

import java.io.Serializable

/** A poster and the texts its template lets the user change. */
class PosterItemModel : Serializable {
    /**
     * The class is Serializable so it can travel in a Bundle, and every field here is Serializable
     * too.
     */
    var id: Int? = null
    var type: String? = null
    var heading: String? = null
    var title1: String? = null
    var title2: String? = null
    var title3: String? = null
    var tip_1: String? = null
    var tip_2: String? = null
    var tip_3: String? = null
    var tip_4: String? = null
}
