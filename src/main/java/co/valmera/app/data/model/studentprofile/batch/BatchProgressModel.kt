package co.valmera.app.data.model.studentprofile.batch

/** A batch of the student. */
class BatchProgressModel(val id: Int? = null, val name: String? = null)
