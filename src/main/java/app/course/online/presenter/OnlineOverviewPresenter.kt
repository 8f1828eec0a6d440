/*
 * Declares what a tutor's course screen presenter must do, typed to a view V that extends
 * OnlineOverviewView. It covers publishing, featuring and deleting a course, reseller permissions,
 * instalments, the tab order and the survey hash. It also covers the checkout steps: creating a
 * cart, getting a signed payload and recording the purchase.
 */
package app.course.online.presenter

import android.content.Context
import app.ui.base.MvpPresenter
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel

/**
 * Managing a course, and buying it with an instalment plan or a delivery address.
 */
interface OnlineOverviewPresenter<V : OnlineOverviewView> : MvpPresenter<V> {
    fun setActiveInstallment(courseId: Int, installmentId: Int)
    fun updateCourseStatus(courseId: Int, courseStatus: Int)
    fun markCourseFeatured(courseId: Int, courseStatus: Int)
    fun deleteCourse(courseId: Int)
    /**
     * Takes the same checkout fields as createCart, plus a transaction id and the chosen
     * instalment numbers.
     */
    fun getSignedPayload(courseId: Int, redemptionId: String?, paidAmount: Long?, couponCode: String?, isCouponApplied: Int,
                         transactionId: String?, deliveryAddressId: Int?, installmentId: Int?, installmentNumbers: ArrayList<Int>?)
    /**
     * isCouponApplied is an Int flag, not a Boolean; the delivery address and instalment ids may
     * be null.
     */
    fun createCart(courseId: Int, redemptionId: String?, paidAmount: Long?, couponCode: String?, isCouponApplied: Int,
                   deliveryAddressId: Int?, installmentId: Int?)

    /** The last two are the instalment id and its numbers; by default none is sent. */
    fun purchaseCourse(orderId: String, razorpayTransactionId: String, paidAmount: Long, statusCode: Boolean,
                       selectedState: String, pincode: String?, isCouponApplied: Int, redemptionId: String?,
                       couponCode: String?, deliveryAddressId: Int? = -1, installmentId: ArrayList<Int>? = null)
    fun fetchSurveyHash(context: Context, screenParam: String)
    fun updateSharedPermissions(courseId: Int, sharedPermissions: ArrayList<ResellPermissionModel>)
    fun getBatchTabs(batchId: Int)
}
