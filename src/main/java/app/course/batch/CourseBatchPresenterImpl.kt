/*
 * Submits a batch code through the DataManager on the io scheduler and reports the result to a
 * CourseBatchView on the ui scheduler. The subscription joins the shared composite disposable.
 * Each callback returns early if the view has been detached, then hides loading and calls
 * showErrorMessage.
 */
package app.course.batch

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter

import app.data.DataManager
import app.utils.rx.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class CourseBatchPresenterImpl<V : CourseBatchView> @Inject constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CourseBatchPresenter<V> {

    override fun loadBatchByCode(batchCode: String) {
        getMvpView().showLoading()
        compositeDisposable.add(dataManager.submitBatchCode(dataManager.getAccessToken(), batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ this.onBatchLoaded(it) }, { this.onBatchLoadError(it) })
        )
    }

    /**
     * The response body is not read. Success only clears the loading state and passes null as the
     * message.
     */
    private fun onBatchLoaded(baseResponseModel: BaseResponseModel) {
        if (!isViewAttached()) return
        mvpView.hideLoading()
        mvpView.showErrorMessage(null)
    }

    private fun onBatchLoadError(throwable: Throwable) {
        if (!isViewAttached()) return
        mvpView.hideLoading()
        val e = throwable as? RetrofitException
        // A throwable of any other type, or a RetrofitException with no message, gets the fixed
        // fallback text.
        mvpView.showErrorMessage(if (e?.errorMessage() == null) "Some error occurred" else e?.errorMessage())
    }

}
