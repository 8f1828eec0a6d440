package app.ui.course.overview

import app.ui.base.MvpPresenter

/**
 * Buying a recommended bundle: its courses, the saved state, the bundle's price with the claimed
 * coupon, the cart of the chosen courses and the payment's confirmation.
 */
interface OnlineOverviewPresenter<V : OnlineOverviewView> : MvpPresenter<V> {
    fun fetchBundleCourses(courseId: String?)
    fun loadOverview()
    fun fetchCourseCoupons(courseId: String, courseIds: HashSet<Int?>?)
    /**
     * Despite its name, courseId holds the ids of every chosen course in the cart. Amount,
     * orderId, redemptionId and couponCode may be null; isCouponApplied is an Int flag.
     */
    fun purchaseCourse(courseId: HashSet<Int?>, orderId: String?, redemptionId: String?, amount: Long?,
                       couponCode: String?, isCouponApplied: Int)
    fun verifyPayment(orderId: String?, razorpayTransactionId: String, amount: Long, selectedStateName: String?,
                      isCouponApplied: Int, redemptionId: String?, couponCode: String?)
}
