/*
 * Looks up a coupon code for the signed-in user and reports the result to the attached view.
 * applyCoupon sends a JSON body with the access token, the code and the query text through the
 * data manager on the io scheduler, then handles the reply on the ui scheduler. The reply is
 * routed to showMessage, showCoupon or showError.
 */
package app.coupon.mvp

import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import app.data.DataManager
import app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CouponPresenter<V : CouponMvpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CouponMvpPresenter<V> {

    /**
     * Query on the token and code variables that reads the coupon id under the authenticated user;
     * the mapper block reshapes the reply to data.coupon, or to an empty list when no coupon comes
     * back.
     */
    var couponQuery = """query(${'$'}token : String! ,${'$'}code : String!){
  withAuth(token:${'$'}token){
    user{
      coupon(code:${'$'}code)
      {
        id
      }
    }
  }
}
mapper<safejs-
       if(!data.withAuth.user.coupon){
       return {data:{coupon:[]}} }
      return {data: {coupon: data.withAuth.user.coupon}} -js>"""

    private fun onCouponResponse(code: String?, response: CouponBaseModel?) {
        // A reply carrying errors shows only the first error's message and skips both the coupon
        // and the error callbacks.
        if(response?.errors!=null){
            mvpView?.apply {
                showMessage(response.errors!![0].message)
                return
            }
        }

        if(response!=null){
            mvpView.showCoupon(response)
        }else{
            mvpView.showError(code)
        }
    }

    private fun onCouponError(code: String?, e: Throwable?) {
        mvpView.showError(code)
    }

    /**
     * Produces {"variables":{"token":…,"code":…},"query":…}; Gson stores a null code as JSON null.
     */
    fun buildCouponRequest(code: String?): JsonObject {
        return JsonObject().apply {
            add("variables", JsonObject().apply {
                addProperty("token", dataManager.accessToken)
                addProperty("code", code)

            })
            addProperty("query",couponQuery)

        }
    }

    override fun applyCoupon(code: String?) {
        compositeDisposable.add(
            dataManager.getCoupon(buildCouponRequest(code))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    onCouponResponse(code, response)
                }, { error ->
                    onCouponError(code, error)
                })
        )
    }
}
