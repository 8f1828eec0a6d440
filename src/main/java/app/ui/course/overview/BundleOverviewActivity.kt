package app.ui.course.overview

import android.os.Bundle
import android.widget.EditText
import app.ui.base.BaseActivity
import app.ui.base.onClick
import app.ui.base.show
import app.ui.base.text
import co.april2019.tec.R
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import javax.inject.Inject

/**
 * A course with the courses recommended with it, bought together: the bundle, its price with the
 * claimed coupon, the order and the payment's confirmation.
 */
class BundleOverviewActivity : BaseActivity(), OnlineOverviewView {

    @Inject
    lateinit var presenter: OnlineOverviewPresenterImpl<OnlineOverviewView>

    private var courseIds = HashSet<Int?>()
    private var label: CourseCouponsModel.Label? = null
    private var orderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_course_bundle)
        presenter.onAttach(this)
        onClick(R.id.show) {
            presenter.loadOverview()
            presenter.fetchBundleCourses(text(R.id.course_id))
        }
        onClick(R.id.buy) {
            presenter.purchaseCourse(courseIds, null, label?.redeemId, label?.payable, label?.couponCode, couponApplied())
        }
        onClick(R.id.confirm) {
            presenter.verifyPayment(orderId, text(R.id.payment_id), label?.payable ?: 0, text(R.id.state), couponApplied(),
                label?.redeemId, label?.couponCode)
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun retryCall(bundle: Bundle?, apiTag: String?) = presenter.handleRetry(bundle, apiTag)

    private fun couponApplied() = if (label?.redeemId != null) 1 else 0

    override fun showOverviewState(state: GetOverviewModel.States?) {
        state?.selectedState?.let { findViewById<EditText>(R.id.state).setText(it) }
    }

    /** The bundle: the course and those recommended with it; then its price. */
    override fun showBundleCourses(response: BaseBundleModel?) {
        val courseId = text(R.id.course_id)
        courseIds = HashSet(response?.data.orEmpty().keys.map { it.toInt() } + courseId.toInt())
        show(R.id.overview, getString(R.string.bundle_with, response?.data.orEmpty().values.joinToString { it.name.orEmpty() }))
        presenter.fetchCourseCoupons(courseId, courseIds)
    }

    override fun showEmptyState() = show(R.id.overview, getString(R.string.no_bundle))

    override fun showCoupons(response: CourseCouponsModel?) {
        label = response?.data?.label
        label?.run { show(R.id.price, getString(R.string.course_price, price ?: 0, couponCode ?: "-", discount ?: 0, payable ?: 0)) }
    }

    override fun navigateToOrderStatus(orderId: String?, status: String) {
        this.orderId = orderId
        show(R.id.order, getString(R.string.order_status, orderId, status))
    }

    override fun showSubscribeSuccess() = showMessage(getString(R.string.course_purchased))

    override fun showError(message: String?) = showMessage(message)
}
