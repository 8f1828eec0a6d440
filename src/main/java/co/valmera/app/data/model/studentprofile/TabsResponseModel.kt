package co.valmera.app.data.model.studentprofile

/** A student's profile tabs. */
class TabsResponseModel(val metaData: MetaData? = null, val tabs: ArrayList<Tab>? = null)
