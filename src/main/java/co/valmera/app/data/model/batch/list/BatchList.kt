package co.valmera.app.data.model.batch.list

/** A batch's overview: its id, code, name, owner and the signed-in co-owner's settings. */
class BatchList(
    val id: Int = -1, val code: String? = null, val name: String? = null, val ownerId: Int = -1,
    val coownerSettings: BatchCoownerSettings? = null
)
