package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.base.ErrorItem
import com.google.gson.annotations.SerializedName

/** A course's price with the user's claimed coupon, or a page of its coupons (GraphQL). */
class CourseCouponsModel {
    /**
     * A GraphQL reply may carry errors alongside data, so check both.
     */
    var errors: List<ErrorItem>? = null
    var data: Data? = null

    class Data {
        var label: Label? = null
        @SerializedName("coupons")
        var couponsList: List<CouponItem>? = null
        var totalCount: Int? = null
    }

    /** The price, the claimed coupon's discount and what is left to pay. */
    class Label {
        /**
         * Amounts are whole Longs, and payable arrives as its own field rather than being worked
         * out here.
         */
        var price: Long? = null
        var discount: Long? = null
        var payable: Long? = null
        var redeemId: String? = null
        var couponCode: String? = null
    }

    class CouponItem {
        var coupon: Coupon? = null
    }

    class Coupon {
        var code: String? = null
        var name: String? = null
        var amount: Long? = null
        var redeemId: String? = null
    }
}
