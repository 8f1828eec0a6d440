package co.valmera.app.data.model.batch.list

import co.valmera.app.data.model.studentprofile.JsonParcelable

/** What a co-owner of a batch may do; resourceManagementPermission 1 lets them manage its resources. */
class BatchCoownerSettings(val resourceManagementPermission: Int? = null) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(BatchCoownerSettings::class.java)
    }
}
