package app.data

import app.network.api.ApiService
import app.prefs.store.PrefsStore
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.remote.config.ApiConfig
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * [DataManager] over the backend's [ApiService] and the [PrefsStore].
 */
@Singleton
class AppDataManager @Inject constructor(
    private val api: ApiService,
    private val prefs: PrefsStore
) : DataManager {

    override fun getAccessToken(): String? = prefs.getAuthToken()

    override fun getUserId(): Int = prefs.getUserId()

    override fun getOrganizationDetails() = OrganizationDetails(ApiConfig.orgId(), ApiConfig.orgCode(), prefs.getOrgName())

    override fun isFeatureEnabled(key: String): Boolean = prefs.isFeatureEnabled(key)

    override fun submitBatchCode(token: String?, batchCode: String): Observable<BaseResponseModel> =
        api.requestBatchAccess(token, batchCode, prefs.getUserId())
}
