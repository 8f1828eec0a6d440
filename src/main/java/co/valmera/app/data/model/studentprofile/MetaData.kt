package co.valmera.app.data.model.studentprofile

/** The student a profile shows. */
class MetaData(val userId: Int? = null, val name: String? = null) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(MetaData::class.java)
    }
}
