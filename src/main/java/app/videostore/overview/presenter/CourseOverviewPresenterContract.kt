/*
 * Declares the calls a store course page makes on its presenter: loading the overview, price,
 * coupons, best coupon, upcoming lives and the tutor's courses, liking, applying or reversing
 * coupons, keeping content offline and adding the course to the library.
 */
package app.videostore.overview.presenter

import app.ui.base.MvpPresenter
import co.valmera.app.data.model.videostore.content.ContentBaseModel

/**
 * The store course page's presenter. The two paged lists (upcoming lives, coupons) share one
 * paging state: getLoading, setLoading and getHasMore.
 */
interface CourseOverviewPresenterContract<V : CourseOverviewView> : MvpPresenter<V> {
    fun getLoading(): Boolean
    fun setLoading(value: Boolean)
    fun getHasMore(): Boolean
    /**
     * isExist is nullable, and the store course page passes null.
     */
    fun loadUpcomingLives(refresh: Boolean, courseId: Int, isExist: Boolean?)
    /**
     * preferredPlan defaults to null, so callers may give only the course id and the store-event
     * flag.
     */
    fun loadOverview(courseId: Int, toStoreEvent: Boolean, preferredPlan: Int? = null)
    fun loadCourseList(currentTutorId: Int, overviewUrl: String)
    fun likeCourse(courseId: Int, status: Int)
    fun loadCoupons(refresh: Boolean, courseId: Int)
    fun loadCoursePrice(courseId: Int)
    fun applyCoupon(couponCode: String, courseId: Int, redeemId: String?)
    fun loadMaxDiscountCoupon(courseId: Int)
    fun reverseCoupon(couponCode: String, redemptionId: String)
    fun saveSelectedId(id: String)
    fun addContent(content: ContentBaseModel, courseId: Int)
    fun addCourseToLibrary(courseId: Int)
    fun getCourseIndex(id: String): Int
}
