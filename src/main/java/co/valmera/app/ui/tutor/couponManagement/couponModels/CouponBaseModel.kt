package co.valmera.app.ui.tutor.couponManagement.couponModels

/** The coupon query's reply: the coupons the code names (none when it names none), or the errors. */
class CouponBaseModel(val data: Data?, val errors: List<GraphError>?) {
    class Data(val coupon: List<Coupon>?)
    class Coupon(val id: Int)
    class GraphError(val message: String?)
}
