package co.valmera.app.data.model.batch.settings

/** The tabs of a course or batch screen, in their order. */
class BatchTabsOrderSettings {
    /**
     * This is null when no tabs were given; key and name may each be null too.
     */
    var data: List<Tab>? = null

    class Tab {
        var key: String? = null
        var name: String? = null
    }
}
