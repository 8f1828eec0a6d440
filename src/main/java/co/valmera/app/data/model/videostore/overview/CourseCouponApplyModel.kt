package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.base.ErrorItem

/** The redemption that applying or reversing a coupon made (GraphQL). */
class CourseCouponApplyModel {
    /**
     * A GraphQL reply may carry errors alongside data, so check both.
     */
    var errors: List<ErrorItem>? = null
    var data: Data? = null

    class Data {
        var id: String? = null
    }
}
