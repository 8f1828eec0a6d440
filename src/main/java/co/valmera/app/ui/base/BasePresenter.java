package co.valmera.app.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.data.DataManager;
import app.ui.base.MvpPresenter;
import app.ui.base.MvpView;
import app.utils.AppConstants;
import app.utils.rx.SchedulerProvider;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The base of the MVP presenters: the attached view, the data layer, the schedulers and the
 * calls in flight, and the errors shown through the view with the Bundle and tag that the
 * presenter's retry hook takes back.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    /** Shown when a failed call brings no message of its own. */
    public static final String GENERIC_ERROR = "Something went wrong";
    /** The feature flag under which new conversations say where they were made. */
    static final String CONVERSATION_SOURCE = "CONVERSATION_SOURCE";

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    private V mvpView;

    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onDetach() {
        compositeDisposable.clear();
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public V getView() {
        return mvpView;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    /** Shows the error, with the server's message when there is one, and offers the retry. */
    public void handleApiError(@Nullable RetrofitException error, @Nullable Bundle bundle, @Nullable String apiTag) {
        if (!isViewAttached()) return;
        String message = error == null ? null : error.getErrorMessage();
        mvpView.showApiError(message == null ? GENERIC_ERROR : message, bundle, apiTag);
    }

    public void handleError(@Nullable RetrofitException error, @Nullable Bundle bundle, @Nullable String apiTag) {
        handleApiError(error, bundle, apiTag);
    }

    public void handleError(@Nullable RetrofitException error, @Nullable Bundle bundle) {
        handleApiError(error, bundle, null);
    }

    /** For calls the user did not ask for: nothing is shown. */
    public void handleErrorSilently(@Nullable RetrofitException error, @Nullable Bundle bundle, @Nullable String apiTag) {
    }

    @Nullable
    public OrganizationDetails getOrganizationDetails() {
        return dataManager.getOrganizationDetails();
    }

    public boolean isConversationSourceEnabled() {
        return dataManager.isFeatureEnabled(CONVERSATION_SOURCE);
    }

    // The retry hooks: a presenter overrides the one its screen calls with the Bundle and tag
    // that handleApiError handed the view.

    public void retryDelete(@Nullable Bundle bundle, @Nullable String tag) {
    }

    public void retryApi(@Nullable Bundle bundle, @Nullable String tag) {
    }

    public void onRetry(@Nullable Bundle bundle, @Nullable String tag) {
    }

    public void retry(@Nullable Bundle bundle, @Nullable String tag) {
    }

    public void retryApiCall(@Nullable Bundle bundle, @Nullable String tag) {
    }

    public void handleRetry(@Nullable Bundle bundle, @Nullable String tag) {
    }

    public void onRetryClicked(@Nullable Bundle bundle, @Nullable String tag) {
    }

    public void retryFailedRequest(@Nullable Bundle bundle, @Nullable String tag) {
    }

    public void restoreRequest(@Nullable Bundle bundle, @Nullable String tag) {
    }

    /** The user type of a student (PrefsStore's current user type). */
    static final int USER_TYPE_STUDENT = 1;

    public boolean isStudent() {
        return dataManager.getUserType() == USER_TYPE_STUDENT;
    }

    public boolean isTutor() {
        return dataManager.getUserType() == AppConstants.UserRole.TUTOR.getValue();
    }
}
