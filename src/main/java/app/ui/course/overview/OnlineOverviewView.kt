/*
 * Declares the screen callbacks that OnlineOverviewPresenterImpl drives, one for each result it
 * produces: overview states, bundle courses or an empty state, coupons, order status navigation,
 * subscribe success and error messages.
 */
package app.ui.course.overview

import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel

import app.ui.base.MvpView

interface OnlineOverviewView : MvpView {

    fun showOverviewState(state: GetOverviewModel.States?)

    fun showBundleCourses(response: BaseBundleModel?)

    fun showEmptyState()

    fun showCoupons(response: CourseCouponsModel?)

    fun navigateToOrderStatus(orderId: String?, status: String)

    fun showSubscribeSuccess()

    fun showError(message: String?)

}
