/*
 * Callbacks a coupon screen implements to show a fetched coupon or a failure.
 */
package app.coupon.mvp

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import app.ui.base.MvpView

interface CouponMvpView : MvpView {
    fun showError(code: String?)
    fun showCoupon(response: CouponBaseModel)
}
