package co.valmera.app.data.model.studentprofile

/** A sub-tab of a profile tab, with the filters its data takes. */
class SubTabs(val id: Int? = null, val name: String? = null, val filters: ArrayList<SubTabFilter>? = null) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(SubTabs::class.java)
    }
}
