/*
 * View contract that receives loaded student test statistics for display.
 */
package app.testStats.presenter

import app.ui.base.MvpView
import co.valmera.app.data.model.tests.student.StudentTestStatsv2

interface TestStatsMvpView : MvpView {
    fun showTestStats(studentTestStats: StudentTestStatsv2)
}
