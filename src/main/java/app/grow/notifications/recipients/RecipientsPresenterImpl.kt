/*
 * Loads notification recipients and a template form for the current user, and passes the results
 * to an attached RecipientsView. Each fetch shows the loader and adds its subscription to the
 * shared compositeDisposable. The request runs on the io scheduler, and the result arrives on the
 * ui scheduler. On both paths the handlers hide the loader when the view is still attached. Errors
 * go to handleApiError, tagged with the request they came from.
 */
package app.grow.notifications.recipients

import android.os.Bundle
import app.data.DataManager
import app.utils.rx.SchedulerProvider
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class RecipientsPresenterImpl<V : RecipientsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), RecipientsPresenter<V> {

    /**
     * The type given to fetchRecipients is forwarded unchanged, so the view knows which list the
     * response belongs to; a null response is passed through as is.
     */
    private fun onRecipientsLoaded(type: String?, response: NotificationRecipientsModel?) {
        if (!isViewAttached)
            return
        mvpView.hideLoading()
        mvpView.showRecipients(response, type)
    }

    /**
     * A throwable that is not a RetrofitException reaches handleApiError as null, and no bundle is
     * sent, unlike the template form path.
     */
    private fun onRecipientsError(throwable: Throwable?) {
        if (!isViewAttached)
            return
        mvpView.hideLoading()
        handleApiError(throwable as? RetrofitException, null, "API_GET_RECIPIENTS_DETAILS")
    }

    /**
     * Only the nested videoTemplateFormModel reaches the view, not the wrapping model.
     */
    private fun onTemplateFormLoaded(growVideoTemplateFormModel: GrowVideoTemplateFormModel) {
        if (!isViewAttached)
            return

        mvpView.hideLoading()
        mvpView.showTemplateForm(growVideoTemplateFormModel.videoTemplateFormModel)
    }

    private fun onTemplateFormError(throwable: Throwable) {
        if (isViewAttached)
            mvpView.hideLoading()
        val bundle = Bundle()
        handleApiError(throwable as? RetrofitException, bundle, "API_GET_EDIT_TEMPLATE_FORM")
    }

    override fun fetchRecipients(type: String) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getNotificationRecipients(dataManager.userId, type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                onRecipientsLoaded(type, it)
            }, {
                onRecipientsError(it)
            }))
    }

    override fun fetchTemplateForm(templateId: String, type: String?, recipientId: String?) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getEditTemplateForm(dataManager.userId, templateId, type, recipientId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                onTemplateFormLoaded(it)
            }, {
                onTemplateFormError(it)
            }))
    }
}
