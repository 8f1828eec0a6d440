/*
 * Turns a tutor's buttons into presenter calls for the course whose id is typed in, with 0 used
 * when the id is not a number. Purchase runs in three steps. Buy creates a cart and keeps the
 * returned order id. Sign and confirm then send that order id, so they need buy to succeed first.
 * Results come back through the view callbacks and are shown in text views or messages.
 */
package app.course.online.presenter

import android.app.Activity
import android.os.Bundle
import android.widget.CheckBox
import android.app.AlertDialog
import app.ui.base.BaseActivity
import app.ui.base.onClick
import app.ui.base.show
import app.ui.base.text
import co.april2019.tec.R
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import javax.inject.Inject

/**
 * A tutor's course: publish, feature, delete, reseller permissions, the active instalment plan,
 * the tabs and their order, the course-details survey, and buying it at a quoted amount.
 */
class CourseManageActivity : BaseActivity(), OnlineOverviewView {

    @Inject
    lateinit var presenter: OnlineOverviewPresenterImpl<OnlineOverviewView>

    /**
     * Holds the order id from the last created cart. It is null until onCartCreated runs; confirm
     * then sends an empty string.
     */
    private var orderId: String? = null

    private fun courseId() = text(R.id.course_id).toIntOrNull() ?: 0

    /**
     * Null when the amount field is not a whole number. Buy and sign pass that null on, while
     * confirm sends 0.
     */
    private fun amount() = text(R.id.amount).toLongOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_course_manage)
        presenter.onAttach(this)
        // Publish sends status 1 and unpublish sends 0 for the same course.
        onClick(R.id.publish) { presenter.updateCourseStatus(courseId(), 1) }
        onClick(R.id.unpublish) { presenter.updateCourseStatus(courseId(), 0) }
        onClick(R.id.feature) { presenter.markCourseFeatured(courseId(), 1) }
        onClick(R.id.delete) { presenter.deleteCourse(courseId()) }
        onClick(R.id.permissions) {
            // Each permission key is sent as 1 if its box is checked, otherwise 0. With only Edit
            // content checked this gives editContent=1 and changePrice=0.
            val permissions = listOf(R.id.edit_content to "editContent", R.id.change_price to "changePrice")
                .map { (id, key) -> ResellPermissionModel(key, if (findViewById<CheckBox>(id).isChecked) 1 else 0) }
            presenter.updateSharedPermissions(courseId(), ArrayList(permissions))
        }
        // An installment id that is not a number is sent as 0.
        onClick(R.id.installment) { presenter.setActiveInstallment(courseId(), text(R.id.installment_id).toIntOrNull() ?: 0) }
        onClick(R.id.tabs) { presenter.getBatchTabs(courseId()) }
        // The tab order is fetched by batch code, not course id.
        onClick(R.id.tab_order) { presenter.getBatchTabsOrder(text(R.id.batch_code)) }
        onClick(R.id.survey_button) { presenter.fetchSurveyHash(this, courseId().toString()) }
        onClick(R.id.buy) { presenter.createCart(courseId(), null, amount(), null, 0, -1, -1) }
        // Signs the cart whose order id came from the last buy.
        onClick(R.id.sign) { presenter.getSignedPayload(courseId(), null, amount(), null, 0, orderId, -1, -1, null) }
        onClick(R.id.confirm) {
            // Confirms the payment with the gateway payment id. The order id falls back to empty
            // and the amount to 0 when either is missing.
            presenter.purchaseCourse(orderId.orEmpty(), text(R.id.payment_id), amount() ?: 0, false, "", null, 0, null, null)
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun retryCall(bundle: Bundle?, apiTag: String?) = presenter.onRetryClicked(bundle, apiTag)

    override fun getBaseActivity(): Activity = this

    /**
     * The same activated message shows whatever the flag says.
     */
    override fun onInstallmentActivated(activated: Boolean) = showMessage(getString(R.string.installment_activated))

    override fun onPublishStatusChanged(openModal: Boolean) {
        // The published dialog shows only when the presenter asks for the modal.
        if (openModal) showMessageDialog(getString(R.string.course_published), getString(R.string.okay))
    }

    /** What this screen shows of the course is its tabs. */
    override fun refreshCourseDetails() = presenter.getBatchTabs(courseId())

    override fun showMessageDialog(message: String?, positiveText: String) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(positiveText, null).show()
    }

    override fun onCourseDeleted() = closeScreen()

    override fun showPaymentLoading() = showLoading()

    override fun hidePaymentLoading() = hideLoading()

    override fun onSignedPayloadReceived(data: String) = show(R.id.payload, data)

    override fun showError(message: String?) = showMessage(message)

    override fun onCartCreated(orderId: String?, gatewayOrderId: String?, gatewayTimeout: Long?) {
        this.orderId = orderId
        show(R.id.order, getString(R.string.order_created, orderId, gatewayOrderId, gatewayTimeout ?: 0))
    }

    override fun onCoursePurchased() = showMessage(getString(R.string.course_purchased))

    override fun openSurvey(surveyHash: String?) = show(R.id.survey, getString(R.string.survey_prompt, surveyHash))

    /**
     * Order results and tab results are shown in the same text view, so each fetch replaces the
     * other.
     */
    override fun onBatchTabsOrderFetched(settings: BatchTabsOrderSettings) = onBatchTabsFetched(settings)

    override fun onBatchTabsFetched(settings: BatchTabsOrderSettings) =
        show(R.id.tab_list, settings.data.orEmpty().joinToString(" · ") { it.name.orEmpty() })
}
