package app.student.performance.filter

import app.ui.base.MvpView
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO

/** A student's performance in a profile sub-tab, and the batches and courses it filters by. */
interface PerformanceFilterView : MvpView {
    fun showPerformance(performanceResponseModel: PerformanceResponseModel)
    fun showBatchList(itemlist: List<MyBottomSheetDTO>)
    fun showBatchProgress(batches: ArrayList<BatchProgressModel>)
    fun showCourseList(coursesData: ArrayList<CourseModel>)
    fun showEmptyState()
}
