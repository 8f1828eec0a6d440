package co.valmera.app.data.model.studentprofile

/** A tab of the profile; tabCategory selects its data on v2/profiles/users/data. */
class Tab(val tabCategory: Int? = null, val name: String? = null, val subTabs: ArrayList<SubTabs>? = null) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(Tab::class.java)
    }
}
