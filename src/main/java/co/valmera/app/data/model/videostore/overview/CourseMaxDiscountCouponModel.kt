package co.valmera.app.data.model.videostore.overview

/** The student's coupon that takes the most off the courses (GraphQL); no data when none does. */
class CourseMaxDiscountCouponModel {
    var data: Data? = null

    class Data {
        var optimumCoupon: OptimumCoupon? = null
    }

    class OptimumCoupon {
        /**
         * Reuses CourseCouponsModel's Coupon shape, so changing that class changes this reply too.
         */
        var coupon: CourseCouponsModel.Coupon? = null
        var maxDiscount: Long? = null
        var hasCoupon: Boolean? = null
    }
}
