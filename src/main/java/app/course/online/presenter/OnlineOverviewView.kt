package app.course.online.presenter

import android.app.Activity
import app.ui.base.MvpView
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings

/**
 * The tutor's course screen: publishing, featuring, deleting, reseller permissions, instalments,
 * tabs, the course-details survey, and a checkout with the payment's own loader.
 */
interface OnlineOverviewView : MvpView {
    fun getBaseActivity(): Activity
    fun onInstallmentActivated(activated: Boolean)
    fun onPublishStatusChanged(openModal: Boolean)
    fun refreshCourseDetails()
    fun showMessageDialog(message: String?, positiveText: String)
    fun onCourseDeleted()
    fun showPaymentLoading()
    fun hidePaymentLoading()
    fun onSignedPayloadReceived(data: String)
    fun showError(message: String?)
    /**
     * Same shape as CourseOverviewView.onCartCreated: any of the three may be null.
     */
    fun onCartCreated(orderId: String?, gatewayOrderId: String?, gatewayTimeout: Long?)
    fun onCoursePurchased()
    fun openSurvey(surveyHash: String?)
    /**
     * Both tab callbacks carry BatchTabsOrderSettings, so which one is called is all that tells an
     * order from a tab list.
     */
    fun onBatchTabsOrderFetched(settings: BatchTabsOrderSettings)
    fun onBatchTabsFetched(settings: BatchTabsOrderSettings)
}
