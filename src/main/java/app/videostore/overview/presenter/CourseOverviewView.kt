package app.videostore.overview.presenter

import app.ui.base.MvpView
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel

/**
 * A course's page in the store: its overview, upcoming live classes, the tutor's other courses,
 * likes, coupons and price, and the shared course added to the user's library.
 */
interface CourseOverviewView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showOverview(overview: GetOverviewModel.OverviewModel?, states: GetOverviewModel.States?)
    fun showRestricted(message: String?)
    /**
     * With reset true the shown list is replaced, otherwise the page is appended.
     */
    fun showUpcomingLives(reset: Boolean, lives: List<UpcomingListResponseModel.UpcomingLiveModel>)
    fun showCourseList(currentTutorId: Int, courses: List<GetOverviewModel.OverviewModel>?)
    fun showLikeStatus(status: Int?)
    /**
     * Same reset rule as showUpcomingLives.
     */
    fun showCouponsList(reset: Boolean, model: CourseCouponsModel?)
    /**
     * Carries the price label and its redeemId, which later coupon calls need.
     */
    fun showCoupons(model: CourseCouponsModel?)
    /**
     * The activity reloads the price afterwards, so the label and redeemId match the change.
     */
    fun onCouponApplied(couponCode: String, redemptionId: String?)
    fun showMaxDiscountCoupon(model: CourseMaxDiscountCouponModel?)
    fun onCouponReversed(couponCode: String, redemptionId: String?)
    fun onCourseAdded()
    fun showLiveSession(session: CreateLiveSessionResponseModel.Data, scd: Boolean)
}
