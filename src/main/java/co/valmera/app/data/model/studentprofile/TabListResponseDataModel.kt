package co.valmera.app.data.model.studentprofile

/** The rows of a profile tab. */
class TabListResponseDataModel<T>(val data: ArrayList<T>? = null)
