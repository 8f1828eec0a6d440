/*
 * A batch's id, code and owner id; both ids default to -1.
 */
package co.valmera.app.data.model.base

import co.valmera.app.data.model.studentprofile.JsonParcelable

/** The batch a screen is about. */
class BatchBaseModel(val batchId: Int = -1, val batchCode: String? = null, val ownerId: Int = -1) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(BatchBaseModel::class.java)
    }
}
