package co.valmera.app.data.model.common.deeplink

/** Where a deeplink leads: the screen, and up to two parameters for it. */
class DeeplinkModel {
    /**
     * Any of the three may be null when the reply leaves it out.
     */
    var screen: String? = null
    var paramOne: String? = null
    var paramTwo: String? = null
}
