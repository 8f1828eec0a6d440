package app.course.online.presenter

import android.content.Context
import app.ui.base.MvpView
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel

/**
 * The course checkout screen: the overview, the price with the claimed coupon, the order, its
 * signed payload and the purchase.
 */
interface CourseOverviewView : MvpView {
    fun context(): Context
    fun showOverview(overview: GetOverviewModel.OverviewModel?, states: GetOverviewModel.States?)
    fun showCoupons(model: CourseCouponsModel?)
    /**
     * Any of the three may be null, so the view has to check them before it starts a payment with
     * the gateway order.
     */
    fun onCartCreated(orderId: String?, gatewayOrderId: String?, gatewayTimeout: Long?)
    fun showSignedPayload(data: String)
    fun showErrorMessage(message: String?)
    fun onPurchaseSuccess()
}
