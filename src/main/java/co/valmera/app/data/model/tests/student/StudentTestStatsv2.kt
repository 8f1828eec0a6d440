package co.valmera.app.data.model.tests.student

/** A student's result in one test, and their rank among all who took it. */
class StudentTestStatsv2(val score: Int, val totalMarks: Int, val rank: Int, val totalStudents: Int)
