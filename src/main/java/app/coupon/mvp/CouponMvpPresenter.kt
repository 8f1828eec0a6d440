/*
 * Declares the presenter contract for applying a coupon code from a screen.
 */
package app.coupon.mvp

import app.ui.base.MvpPresenter

interface CouponMvpPresenter<V : CouponMvpView> : MvpPresenter<V> {
    fun applyCoupon(code: String?)
}
