package app.student.performance.filter

import android.os.Bundle
import app.data.DataManager
import app.utils.rx.SchedulerProvider
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads a student's performance for a profile sub-tab, with or without filters, and the batches
 * and courses the filters offer. Failed calls are offered again through onRetry.
 */
class PerformancePresenter<V : PerformanceFilterView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private val failed = HashMap<String, () -> Unit>()

    fun getPerformance(userId: Int?, tabCategory: Int?, subTabId: Int?) = load(API_PERFORMANCE, true,
        { dataManager.getProfilePerformance(dataManager.accessToken, userId, tabCategory, subTabId) }, ::showPerformance)

    fun getFilteredPerformance(
        userId: Int, tabCategory: Int, subTabId: Int, batchIds: Set<Int>, courseIds: Set<Int>,
        startDate: String?, endDate: String?, testTypes: Set<Int>
    ) = load(API_PERFORMANCE, true, {
        dataManager.getProfilePerformanceFiltered(dataManager.accessToken, userId, tabCategory, subTabId,
            batchIds, courseIds, startDate, endDate, testTypes)
    }, ::showPerformance)

    fun fetchCourses(userId: Int, filterType: Int) = load(API_COURSES, false,
        { dataManager.getProfileCoursesTab(dataManager.accessToken, userId, filterType) }) {
        mvpView.showCourseList(it.data ?: ArrayList())
    }

    fun fetchBatches(userId: Int, filterType: Int) = load(API_BATCHES, false,
        { dataManager.getProfileBatchProgress(dataManager.accessToken, userId, filterType) }) {
        mvpView.showBatchProgress(it.data ?: ArrayList())
    }

    fun onBatchProgressFetched(batches: ArrayList<BatchProgressModel>) =
        mvpView.showBatchList(batches.map { MyBottomSheetDTO(it.name.orEmpty(), null, it.id ?: 0) })

    override fun isTutor() = dataManager.userType == TUTOR

    fun isParent() = dataManager.userType == PARENT

    /** Runs again every call that failed (the screen's one retry stands for them all). */
    override fun onRetry(bundle: Bundle?, tag: String?) {
        val calls = failed.values.toList()
        failed.clear()
        calls.forEach { it() }
    }

    private fun showPerformance(model: PerformanceResponseModel) = mvpView.showPerformance(model)

    private fun <T : Any> load(tag: String, loading: Boolean, request: () -> Observable<T>, onResult: (T) -> Unit) {
        if (loading) mvpView.showLoading()
        compositeDisposable.add(request().subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                onResult(it)
            }, {
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                failed[tag] = { load(tag, loading, request, onResult) }
                handleApiError(it as? RetrofitException, null, tag)
            }))
    }

    companion object {
        private const val TUTOR = 2
        private const val PARENT = 3
        private const val API_PERFORMANCE = "API_PERFORMANCE"
        private const val API_COURSES = "API_COURSES"
        private const val API_BATCHES = "API_BATCHES"
    }
}
