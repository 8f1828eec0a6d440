package co.valmera.app.data.model.wellenia.cards

/** One card of the home list: its feature type, the query and cache key that load it, and
 * whether it takes the revamped (dynamic) design. */
class WelleNiaModel {
    var type: String? = null
    var query: String? = null
    var cacheKey: String? = null
    /**
     * A Boolean, so null means the reply left it out.
     */
    var revamp: Boolean? = null
}
