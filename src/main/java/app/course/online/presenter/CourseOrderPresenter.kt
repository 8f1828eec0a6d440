/*
 * Declares the checkout operations a course presenter offers: loading coupons and the course
 * overview, creating a cart to get an order id, requesting a signed cart payload, and completing
 * the purchase with a transaction id. Defaults let callers of getOrderId and purchaseCourse leave
 * out address and installment arguments.
 */
package app.course.online.presenter

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

interface CourseOrderPresenter<V : MvpView> : MvpPresenter<V> {

    fun loadCoupons(courseId: Int)

    fun loadOverview(courseId: Int, forceRefresh: Boolean)

    fun createSignedCart(
        courseId: Int, redemptionId: String?, amount: Long?, couponCode: String?,
        isCouponApplied: Int, orderId: String?, addressId: Int?, installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    )

    fun getOrderId(
        courseId: Int, redemptionId: String?, amount: Long?, couponCode: String?,
        isCouponApplied: Int, addressId: Int? = -1, installmentId: Int? = -1
    )

    fun purchaseCourse(
        orderId: String, razorpayTransactionId: String, orderAmount: Long, anyExist: Boolean,
        selectedState: String, selectedStateKey: String?, isCouponApplied: Int, redemptionId: String?,
        couponCode: String?, installmentNumbers: ArrayList<Int>? = null, installmentId: Int? = -1
    )
}
