package co.valmera.app.data.model.studentprofile.course

/** The courses tab of a profile. */
class CoursesTabResponse(val data: ArrayList<CourseModel>? = null)
