package co.valmera.app.data.model.studentprofile.performance

import co.valmera.app.data.model.student.dashboard.StudentBatchTest

/** A student's test results, grouped by batch or by course. */
class PerformanceResponseModel(val data: Data = Data()) {
    /**
     * Defaults to an empty list rather than null, unlike tests below.
     */
    class Data(val performanceData: ArrayList<PerformanceData> = ArrayList())

    /** A batch or course and the tests taken in it. */
    class PerformanceData(val name: String? = null, val tests: ArrayList<StudentBatchTest>? = null)
}
