/*
 * Wraps a single StudentTestStatsv2 result, which may be null when absent.
 */
package co.valmera.app.data.model.tests.student

class StudentTestStatsModelv2(val studentTestStats: StudentTestStatsv2?)
