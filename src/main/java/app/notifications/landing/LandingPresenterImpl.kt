/*
 * Fetches landing screen data for the current user and hands it to an attached LandingView. The
 * loader is shown only if a view is attached at the start, and each handler returns early once the
 * view is gone. A 406 failure only hides the loader; any other failure goes to handleApiError.
 */
package app.notifications.landing

import android.os.Bundle
import app.data.DataManager
import app.utils.rx.SchedulerProvider
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LandingPresenterImpl<V : LandingView>
@Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider,
                    compositeDisposable: CompositeDisposable) : BasePresenter<V>(
    dataManager, schedulerProvider, compositeDisposable), LandingPresenter<V> {
    override fun loadLandingScreen() {
        if (isViewAttached)
            mvpView.showLoading()
        // Threads come from Schedulers.io and AndroidSchedulers.mainThread directly, so the
        // injected schedulerProvider does not affect this request.
        compositeDisposable.add(dataManager.getLandingScreen(dataManager.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe
                    val data = it.getData()
                    // When the response has no data, nothing is shown.
                    if(data != null) {
                        mvpView.showLandingScreen(data)
                    }
                    mvpView.hideLoading()
                },{
                    if (!isViewAttached)
                        return@subscribe
                    mvpView.hideLoading()
                    val error = it as? RetrofitException
                    // For a throwable that is not a RetrofitException, error is null and null !=
                    // 406 is true, so it still reaches handleApiError.
                    if (error?.getHttpCode() != 406) {
                        val bundle = Bundle()
                        handleApiError(error, bundle, "API_GET_NOTIFICATION_DATA")}
                }))
    }
}
