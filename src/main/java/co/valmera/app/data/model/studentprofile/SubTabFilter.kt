package co.valmera.app.data.model.studentprofile

/** A filter a sub-tab takes, by its query key (batchIdColl, courses, dateRange, testType). */
class SubTabFilter(val key: String? = null)
