package co.valmera.app.data.model.videostore.overview

class GetOverviewModel {
    /** The state (region) the user chose at checkout, kept for the next overview. */
    class States(val selectedStateKey: String? = null, val selectedState: String? = null)
}
