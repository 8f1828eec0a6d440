/*
 * Loads a student's test statistics for a course test and pushes them to the attached view, with a
 * loading indicator around the request. Failures go to the inherited handleError together with a
 * Bundle of the request arguments and an API tag. onRetry reads that Bundle back to repeat the
 * same fetch.
 */
package app.testStats.presenter

import android.os.Bundle
import app.data.DataManager
import app.utils.rx.SchedulerProvider
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class TestStatsPresenter<V : TestStatsMvpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TestStatsMvpPresenter<V> {

    override fun fetchTestStats(courseId: Int, batchTestId: String, contentId: Int) {
        mvpView.showLoading()
        // The request runs on the io scheduler, its results arrive on the ui scheduler, and it is
        // tracked in compositeDisposable.
        compositeDisposable.add(
            dataManager.getStudentTestStats(dataManager.accessToken, courseId, batchTestId, contentId, null)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    ::onTestStatsLoaded,
                    { onTestStatsError(courseId,contentId,batchTestId,it) }))
    }

    private fun onTestStatsLoaded(response: StudentTestStatsModelv2) {
        // Results that arrive after the view detaches are dropped, including the hideLoading call.
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showTestStats(response.studentTestStats!!)
    }

    private fun onTestStatsError(courseId: Int, contentId: Int, batchTestId: String, throwable: Throwable) {
        if(!isViewAttached) return
        mvpView.hideLoading()
        val params = Bundle()
        params.putInt(PARAM_COURSE_ID,courseId)
        params.putInt(PARAM_CONTENT_ID,contentId)
        params.putString(PARAM_BATCH_TEST_ID,batchTestId)
        // Errors that are not a RetrofitException reach handleError as null.
        handleError(throwable as? RetrofitException, params, API_TEST_STATS)
    }

    override fun onRetry(bundle: Bundle?, apiTag: String?) {
        // Only the API_TEST_STATS tag is handled and other tags do nothing; this tag needs a
        // Bundle that holds the batch test id.
        when (apiTag) {
            API_TEST_STATS -> {
                val courseId = bundle!!.getInt(PARAM_COURSE_ID)
                val batchTestId = bundle.getString(PARAM_BATCH_TEST_ID)!!
                val contentId = bundle.getInt(PARAM_CONTENT_ID)
                fetchTestStats(courseId, batchTestId, contentId)
            }
        }
    }

    companion object {
        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        private const val PARAM_CONTENT_ID = "PARAM_CONTENT_ID"
        private const val PARAM_BATCH_TEST_ID = "PARAM_BATCH_TEST_ID"
        private const val API_TEST_STATS = "API_TEST_STATS"
    }
}
