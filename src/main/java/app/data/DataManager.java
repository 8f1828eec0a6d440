package app.data;

import androidx.annotation.Nullable;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import io.reactivex.Observable;

/**
 * The app's data layer: the backend's calls, the signed-in session and settings, and the local
 * store, in the form the presenters and view models call them.
 */
public interface DataManager {

    // Session and settings

    @Nullable
    String getAccessToken();

    int getUserId();

    OrganizationDetails getOrganizationDetails();

    boolean isFeatureEnabled(String key);

    // Backend

    Observable<BaseResponseModel> submitBatchCode(@Nullable String token, String batchCode);
}
