package co.valmera.app.data.model.student.dashboard

/** A test a student took: its type (AppConstants.TestType), score and solution page. */
class StudentBatchTest(
    val name: String? = null, val testType: Int? = null, val score: Double? = null,
    val totalMarks: Double? = null, val solutionUrl: String? = null
)
