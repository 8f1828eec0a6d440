/*
 * Drives a course checkout. Show stores the typed course id, then loads its overview, share links
 * and coupon label. The label's redeem id, payable amount and code go into the order, signing and
 * purchase calls. Buy must come first, because its order id is kept for sign and confirm. A typed
 * state is sent with the purchase and asks for it to be saved.
 */
package app.course.online.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.share.ShareCourseAdapter
import app.ui.base.BaseActivity
import app.ui.base.onClick
import app.ui.base.show
import app.ui.base.text
import co.april2019.tec.R
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import javax.inject.Inject

/**
 * Course checkout: a course's overview and share targets, its price with the claimed coupon, the
 * order, its signed payload, and the purchase once the gateway has taken the payment.
 */
class CourseOrderActivity : BaseActivity(), CourseOverviewView, ShareCourseAdapter.ShareListener {

    @Inject
    lateinit var presenter: CourseOverviewPresenter<CourseOverviewView>

    /**
     * The adapter calls back into this screen when a share link is picked.
     */
    private val shareAdapter = ShareCourseAdapter(this)
    private var courseId = 0
    /**
     * Replaced by every coupon reply, even a null one. Without a label the calls send null coupon
     * fields and couponApplied() is 0.
     */
    private var label: CourseCouponsModel.Label? = null
    private var orderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_course_order)
        presenter.onAttach(this)
        findViewById<RecyclerView>(R.id.share_links).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = shareAdapter
        }
        onClick(R.id.show) {
            // Kept so that later buttons act on the course that was shown, even if the field is
            // edited afterwards.
            courseId = text(R.id.course_id).toIntOrNull() ?: 0
            presenter.loadOverview(courseId, false)
            presenter.loadCoupons(courseId)
        }
        onClick(R.id.buy) {
            presenter.getOrderId(courseId, label?.redeemId, label?.payable, label?.couponCode, couponApplied())
        }
        onClick(R.id.sign) {
            presenter.createSignedCart(courseId, label?.redeemId, label?.payable, label?.couponCode, couponApplied(),
                orderId, -1, -1, null)
        }
        onClick(R.id.confirm) {
            val state = text(R.id.state)
            // A non-empty state is sent and flagged to be saved. Without a coupon label the amount
            // sent is 0.
            presenter.purchaseCourse(orderId.orEmpty(), text(R.id.payment_id), label?.payable ?: 0, state.isNotEmpty(),
                state, null, couponApplied(), label?.redeemId, label?.couponCode)
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun retryCall(bundle: Bundle?, apiTag: String?) = presenter.retryApi(bundle, apiTag)

    /**
     * A coupon counts as applied only when the label has a redeem id; the code alone is not
     * enough.
     */
    private fun couponApplied() = if (label?.redeemId != null) 1 else 0

    override fun context(): Context = this

    override fun showOverview(overview: GetOverviewModel.OverviewModel?, states: GetOverviewModel.States?) {
        // A null overview leaves the screen as it was.
        val course = overview ?: return
        // The saved-state line is added only when the reply has a selected state; listOfNotNull
        // drops the missing one.
        val lines = listOfNotNull(getString(R.string.course_overview, course.name, course.price ?: 0),
            states?.selectedState?.let { getString(R.string.saved_state, it) })
        show(R.id.overview, lines.joinToString("\n"))
        // Prefills the state field, so confirm sends the saved state unless the user changes it.
        states?.selectedState?.let { findViewById<EditText>(R.id.state).setText(it) }
        shareAdapter.updateLinks(course.links ?: arrayListOf(), course.shareText)
    }

    override fun showCoupons(model: CourseCouponsModel?) {
        label = model?.data?.label
        // Shows the price, code, discount and payable amount, with 0 or a dash for missing values.
        // With no label the price line is left unchanged.
        label?.run { show(R.id.price, getString(R.string.course_price, price ?: 0, couponCode ?: "-", discount ?: 0, payable ?: 0)) }
    }

    override fun onCartCreated(orderId: String?, gatewayOrderId: String?, gatewayTimeout: Long?) {
        this.orderId = orderId
        show(R.id.order, getString(R.string.order_created, orderId, gatewayOrderId, gatewayTimeout ?: 0))
    }

    override fun showSignedPayload(data: String) = show(R.id.payload, data)

    override fun showErrorMessage(message: String?) = showMessage(message)

    override fun onPurchaseSuccess() = showMessage(getString(R.string.course_purchased))

    /** Shares the link's text through the app the user picks. */
    override fun onShareLinkSelected(links: GetOverviewModel.Links) {
        // Sends plain text through a chooser, so the user picks the app each time.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, links.shareText)
        startActivity(Intent.createChooser(send, getString(R.string.share_via)))
    }
}
