package co.valmera.app.data.model.videostore.overview

/** A course's best coupon offer, kept for the user it was fetched for. */
class CourseMaxCouponModel {
    var userID: Int? = null
    var orgName: String? = null
    var courseID: Int? = null
    var courseName: String? = null
    var hasCoupon: Boolean? = null
    /**
     * Prices here are non-null Doubles, while the coupon replies send nullable Longs.
     */
    var coursePrice: Double = 0.0
    var finalAmount: Double = 0.0
    var maxDiscount: Double? = null
    var couponCode: String? = null
}
