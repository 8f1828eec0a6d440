package co.valmera.app.data.model.studentprofile.course

/** A course of the student. */
class CourseModel(val id: Int = 0, val name: String? = null)
