package co.valmera.app.data.model.grow.common

/** A poster category; selected marks the one the gallery shows. */
class MarketingFilterTag {
    var id: Int = 0
    var name: String? = null
    /**
     * Starts false, like id starts at 0, until the reply or the gallery sets it.
     */
    var selected: Boolean = false
}
