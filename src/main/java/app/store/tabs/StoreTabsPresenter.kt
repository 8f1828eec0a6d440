/*
 * Loads the store's tab list and checks for a survey to show, for the bound view. fetchTabs calls
 * getTabs with the access token and either shows the tabs or routes the failure, and retryApi
 * repeats the fetch for the API_FETCH_TABS tag. checkSurveyMonkey requests a survey hash for the
 * organization. Depending on the returned type, it follows a deeplink while
 * ValmeraApplication.shouldShowSurvey allows it, or asks the view to open the survey. Both streams
 * run on the io scheduler and deliver on the ui scheduler, ignore results once the view has
 * detached, and are held in compositeDisposable.
 */
package app.store.tabs

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import app.data.DataManager
import app.utils.DeeplinkHandler
import app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class StoreTabsPresenter<V : StoreTabsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TabsPresenterContract<V> {

    companion object {
        const val API_FETCH_TABS = "API_FETCH_TABS"
    }

    override fun fetchTabs() {
        view.showLoading()
        compositeDisposable.add(dataManager.getTabs(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe

                    view.hideLoading()
                    view.showTabs(it.tabsData.tabs)
                }, {
                    if (!isViewAttached) return@subscribe

                    view.hideLoading()
                    // errorCode 406 shows the server's errorMessage through showError. Every other
                    // failure, including a non-Retrofit one passed as null, goes to handleError
                    // with no Bundle, since fetchTabs needs no arguments to repeat.
                    if (it is RetrofitException && it.errorCode == 406) {
                        view.showError(it.errorMessage)
                    } else {
                        handleError(it as? RetrofitException, null, API_FETCH_TABS)
                    }
                })
        )
    }

    /**
     * The request is scoped by the organization code from getOrganizationDetails, which may be
     * null, and by the fixed "COURSE" argument.
     */
    override fun checkSurveyMonkey(context: Context?) {
        compositeDisposable.add(
            dataManager.getSurveyMonkeyHash(
                dataManager.accessToken,
                getOrganizationDetails()?.orgCode,
                "COURSE", ""
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ surveyMonkeyResponse ->

                    if (!isViewAttached)
                        return@subscribe

                    if (surveyMonkeyResponse.data != null) {

                        try {
                            if (context != null && surveyMonkeyResponse.data.type > 0)
                            {
                                // shouldShowSurvey is a process-wide flag cleared before any
                                // further check, so it stays false even when this response is then
                                // skipped, and later responses of positive type do nothing.
                                if (ValmeraApplication.shouldShowSurvey) {

                                    ValmeraApplication.shouldShowSurvey = false
                                    // With type 1, a deeplinkHash equal to the value already saved
                                    // under tab key 3 means the deeplink was handled before, so
                                    // nothing happens.
                                    if (surveyMonkeyResponse.data.type == 1
                                        && dataManager.getSelectedTab(3) == surveyMonkeyResponse.data.deeplinkHash)
                                        return@subscribe

                                    if (surveyMonkeyResponse.data.getDeeplink() != null &&
                                        !TextUtils.isEmpty(surveyMonkeyResponse.data.getDeeplink().screen)
                                    ) {
                                        // The hash is saved under the same key 3 that the check
                                        // above reads, before the deeplink is opened, so the same
                                        // type 1 survey is skipped next time.
                                        dataManager.saveTabsSurveyDeeplinkHash(
                                            surveyMonkeyResponse.data.deeplinkHash,
                                            3
                                        )
                                        DeeplinkHandler.processDeeplink(
                                            context, surveyMonkeyResponse.data.getDeeplink(),
                                            dataManager.currentUserId
                                        )
                                    }
                                }
                            }
                            else  if (surveyMonkeyResponse.data.type == 0)
                                // Runs whenever the first condition fails, so type 0 opens the
                                // survey even when context is null. A negative type, or a positive
                                // one with a null context, does nothing.
                                view.openSurvey(surveyMonkeyResponse.data.surveyHash)

                        } catch (e: Exception) {
                            // Any exception here is printed and dropped, leaving the view
                            // unchanged.
                            e.printStackTrace()
                        }

                    }
                }, {
                    // Failures of the survey request are ignored and nothing is shown to the user.
                    if (!isViewAttached)
                        return@subscribe

                })
        )
    }

    /**
     * Only API_FETCH_TABS is handled; the Bundle is unused because fetchTabs takes no arguments,
     * and other tags are ignored.
     */
    override fun retryApi(data: Bundle?, apiTag: String?) {
        when (apiTag) {
            API_FETCH_TABS -> {
                fetchTabs()
            }
        }
    }

}
