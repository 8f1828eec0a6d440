/*
 * Deletes a notification for the current user and reports the outcome to an attached
 * DeleteNotificationView. A 406 response means the notification is gone. Other failures go to
 * handleApiError with the id in a bundle, and retryDelete reads that id back to delete again.
 */
package app.notifications.delete

import android.os.Bundle
import app.data.DataManager
import app.utils.rx.SchedulerProvider
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class DeleteNotificationPresenterImpl<V : DeleteNotificationView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider,
                                                                                      compositeDisposable: CompositeDisposable) : BasePresenter<V>(
    dataManager, schedulerProvider, compositeDisposable), DeleteNotificationPresenter<V> {
    override fun deleteNotification(notificationId: Int) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.deleteNotification(dataManager.userId,notificationId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe
                    mvpView.hideLoading()
                    mvpView.showDeleteSuccess()
                }, {
                    if (!isViewAttached)
                        return@subscribe
                    mvpView.hideLoading()
                    val error = it as? RetrofitException
                    // A throwable that is not a RetrofitException makes error null, so null == 406
                    // is false and it falls through to handleApiError.
                    if (error?.getHttpCode() == 406) {
                        mvpView.showNotificationGone()
                    } else {
                        val bundle = Bundle()
                        // Storing the id here lets retryDelete repeat the same deletion from the
                        // bundle alone.
                        bundle.putInt(PARAM_NOTIFICATION_ID,notificationId)
                        handleApiError(error, bundle, "API_DELETE_NOTIFICATION")
                    }
                }))
    }

    companion object {
        private const val PARAM_NOTIFICATION_ID = "PARAM_NOTIFICATION_ID"
    }

    /**
     * Only a type equal to the tag passed to handleApiError above triggers a retry; any other type
     * is ignored.
     */
    override fun retryDelete(bundle: Bundle?, type : String?) {
        if (type == "API_DELETE_NOTIFICATION") {
            deleteNotification(bundle!!.getInt(PARAM_NOTIFICATION_ID))
        }
    }

}
