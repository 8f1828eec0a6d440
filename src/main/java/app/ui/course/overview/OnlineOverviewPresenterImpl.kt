/*
 * Drives the online course overview screen: it loads stored overview states, fetches bundle
 * recommendations and course coupons, creates a purchase cart and then verifies the payment,
 * passing each result to an OnlineOverviewView. Each network call is built from the access token
 * or a JSON body, sent through DataManager, run on the io scheduler, observed on the ui scheduler
 * and added to the shared CompositeDisposable. The success handlers return early when no view is
 * attached, hide the loading indicator and forward data or the first error message. Bundle and
 * payment-verification failures pack their arguments into a Bundle under a tag, so handleRetry can
 * replay the same call with the same values.
 */
package app.ui.course.overview

import android.os.Bundle

import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter

import app.data.DataManager
import app.utils.rx.SchedulerProvider

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class OnlineOverviewPresenterImpl<V : OnlineOverviewView> @Inject constructor(
        dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), OnlineOverviewPresenter<V> {

    /**
     * The tags act as retry identifiers given to handleError, and the PARAM_ keys name the Bundle
     * entries that handleRetry reads back; FETCH_BUNDLE_COURSE serves both as a tag and as the
     * Bundle key for the course id.
     */
    companion object {
        const val FETCH_BUNDLE_COURSE = "FETCH_BUNDLE_COURSE"
        const val API_PURCHASE_COURSE = "API_PURCHASE_COURSE"
        const val PARAM_TRANSACTION_ID = "PARAM_TRANSACTION_ID"
        const val PARAM_ORDER_ID = "PARAM_ORDER_ID"
        const val PARAM_REDEMPTION_ID = "PARAM_REDEMPTION_ID"
        const val PARAM_AMOUNT = "PARAM_AMOUNT"
        const val PARAM_SELECTED_STATE_NAME = "PARAM_SELECTED_STATE_NAME"
        const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
        const val PARAM_IS_COUPON_APPLIED = "PARAM_IS_COUPON_APPLIED"
    }

    // GraphQL query followed by a JS mapper block that shapes the result into the course overview model
    var courseOverviewQuery = "query (\$token: String!, \$courseIds:[String], \$primaryCourseId: String, " +
            "\$isBundlingCourse: Boolean) {\n withAuth(token:\$token) {\nuser {\n  region\n  language\n " +
            " coursePrice(courseIds: \$courseIds , primaryCourseId:\$primaryCourseId, " +
            "isBundlingCourse: \$isBundlingCourse){\n   id\n   handlingFactor\n   ifFeeHandledByTutor\n " +
            "  redeemableAmount\n   discount\n   price\n   name\n  }\n  student{\n     " +
            "hashCoupons : coupons(limit:1,offset: 0){\n       id\n      }\n   }\n  redeems(courseIds: " +
            "\$courseIds, state: CLAIMED){ \n    id\n   coupon{\n     id\n     code\n     name\n     " +
            "amount\n     discountType\n     couponType\n     maxAmount\n     totalLimit\n     " +
            "userLimit\n     startDateTime\n     endDateTime\n     courseIds\n     " +
            "totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)\n     " +
            "redeemCount(notInState: REVERSED,isTotalCount: false)\n     " +
            "isApplicableToAllCourses\n    }\n   }\n }}}\n" +
            "mapper<safejs-  \n" +
            "const hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;\n" +
            "const coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? " +
            "[data.withAuth.user.redeems[0].coupon] : null;\n" +
            "const redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? " +
            "data.withAuth.user.redeems[0].id : null;\n" +
            "data = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon, null, 0, " +
            "data.withAuth.user.region, data.withAuth.user.language);\n" +
            "if (redeemId) {\n" +
            "data.label.redeemId = redeemId ;\n" +
            "data.coupons[0].coupon.redeemId = redeemId }\n" +
            "-js>\n"

    /**
     * Replays a failed call from the Bundle that the matching error handler stored. The base class
     * runs first, then the tag picks the call; any other tag does nothing.
     */
    override fun handleRetry(bundle: Bundle?, tag: String?) {
        super.handleRetry(bundle, tag)
        when (tag) {
            FETCH_BUNDLE_COURSE -> {
                // Reads back the value stored by handleBundleError; a null bundle or a missing
                // entry refetches with a null course id.
                fetchBundleCourses(bundle?.getSerializable(FETCH_BUNDLE_COURSE) as String?)
            }
            API_PURCHASE_COURSE -> {
                // A null bundle skips the retry. Missing or null string entries come back as empty
                // strings, and a missing amount or coupon flag comes back as 0.
                bundle?.let { bundle ->
                    verifyPayment(bundle.getString(PARAM_ORDER_ID, ""), bundle.getString(PARAM_TRANSACTION_ID, ""),
                            bundle.getLong(PARAM_AMOUNT), bundle.getString(PARAM_SELECTED_STATE_NAME, ""),
                            bundle.getInt(PARAM_IS_COUPON_APPLIED), bundle.getString(PARAM_REDEMPTION_ID, ""),
                            bundle.getString(PARAM_COUPON_CODE, ""))
                }
            }
        }
    }

    /**
     * Results go to handleBundleResponse. Failures go to handleBundleError along with the course
     * id, so the same fetch can be retried.
     */
    override fun fetchBundleCourses(courseId: String?) {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().getBundleCourses(getDataManager().getAccessToken(), courseId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->
                    handleBundleResponse(response)
                }, { error ->
                    handleBundleError(courseId, error)
                }))
    }

    /**
     * An errors list takes precedence over data, and only its first message is shown. Otherwise a
     * null response, null data map or empty key set shows the empty state, and a non-empty data
     * map passes the whole response to the view.
     */
    private fun handleBundleResponse(response: BaseBundleModel?) {
        if (!isViewAttached())
            return
        getView().hideLoading()
        response?.errors?.let {
            getView().showError(it[0].getMessage())
        } ?: run {
            val keys = response?.data?.keys
            if (keys == null || keys.isEmpty()) {
                getView().hideLoading()
                getView().showEmptyState()
            } else
                response?.let { getView().showBundleCourses(it) }
        }
    }

    /**
     * Stores the course id under FETCH_BUNDLE_COURSE so handleRetry can refetch it. An error that
     * is not a RetrofitException reaches handleError as null.
     */
    private fun handleBundleError(courseId: String?, error: Throwable) {
        getView().hideLoading()
        Bundle().apply {
            putSerializable(FETCH_BUNDLE_COURSE, courseId)
        }.let { handleError(error as? RetrofitException, it, FETCH_BUNDLE_COURSE) }
    }

    /**
     * The first error message takes precedence. Otherwise the response goes to showCoupons, even
     * when it is null, because a null response also lands in the run branch.
     */
    private fun handleCouponsResponse(response: CourseCouponsModel?) {
        if (!isViewAttached())
            return
        getView().hideLoading()
        response?.errors?.let {
            getView().showError(it[0].getMessage())
        } ?: run {
            getView().showCoupons(response)
        }
    }

    /**
     * Shows the Retrofit error message, or null for any other error type; no retry Bundle is kept
     * for coupon failures.
     */
    private fun handleCouponsError(error: Throwable) {
        if (!isViewAttached())
            return
        getView().hideLoading()
        getView().showError((error as? RetrofitException)?.getErrorMessage())
    }

    /**
     * Passes the new order id and the response status to the view so it can move to the order
     * status screen.
     */
    private fun handleCartResponse(response: CartResponseModel) {
        if (!isViewAttached())
            return
        getView().hideLoading()
        getView().navigateToOrderStatus(response.data.orderId, response.status)
    }

    /**
     * Cart creation failures are only shown as a message and are not registered for retry.
     */
    private fun handleCartError(error: Throwable) {
        if (!isViewAttached())
            return
        getView().hideLoading()
        val e = error as? RetrofitException
        getView().showError(e?.getErrorMessage())
    }

    /**
     * The response body is not read; reaching this handler is itself treated as a successful
     * subscription.
     */
    private fun handleSubscribeResponse(response: SubscribeCartResponseModel?) {
        if (!isViewAttached())
            return
        getView().hideLoading()
        getView().showSubscribeSuccess()
    }

    /**
     * Saves every verifyPayment argument under the PARAM_ keys, so handleRetry with
     * API_PURCHASE_COURSE can call verifyPayment again with the same order, transaction, amount,
     * state, coupon flag, redemption id and coupon code.
     */
    private fun handlePurchaseError(orderId: String?, razorpayTransactionId: String, amount: Long, selectedStateName: String?,
                                    isCouponApplied: Int, redemptionId: String?, couponCode: String?, error: Throwable) {
        if (!isViewAttached())
            return
        getView().hideLoading()
        Bundle().apply {
            putString(PARAM_ORDER_ID, orderId)
            putString(PARAM_TRANSACTION_ID, razorpayTransactionId)
            putLong(PARAM_AMOUNT, amount)
            putString(PARAM_SELECTED_STATE_NAME, selectedStateName)
            putInt(PARAM_IS_COUPON_APPLIED, isCouponApplied)
            putString(PARAM_REDEMPTION_ID, redemptionId)
            putString(PARAM_COUPON_CODE, couponCode)
        }.let {
            handleError(error as? RetrofitException, it, API_PURCHASE_COURSE)
        }
    }

    /**
     * Builds a JSON body with the query text under "query" and the price variables under
     * "variables".
     */
    private fun buildCouponsRequest(courseId: String, courseIds: HashSet<Int?>?): JsonObject {
        val requestJson = JsonObject()
        requestJson.addProperty("query", courseOverviewQuery)
        requestJson.add("variables", buildCoursePriceVariables(courseId, courseIds))
        return requestJson
    }

    /**
     * The primary course id always comes first in courseIds, followed by the other ids as strings,
     * with nulls skipped; isBundlingCourse is always true. Example: courseId "12" with {5, null,
     * 7} gives ["12", "5", "7"], where the last two follow set iteration order. If the set also
     * holds the primary id, that id is listed twice.
     */
    private fun buildCoursePriceVariables(courseId: String, courseIds: HashSet<Int?>?): JsonObject {
        val variables = JsonObject()
        val courseIdsArray = JsonArray()
        variables.addProperty("token", getDataManager().getAccessToken())
        variables.addProperty("primaryCourseId", courseId)
        variables.addProperty("isBundlingCourse", true)
        courseIdsArray.add(courseId)
        courseIds?.forEach { id ->
            if (id != null)
                courseIdsArray.add(id.toString())
        }
        variables.add("courseIds", courseIdsArray)
        return variables
    }

    /**
     * Passes DataManager's overview states straight to the view, with no loading indicator and no
     * subscription.
     */
    override fun loadOverview() {
        getView().showOverviewState(getDataManager().getOverviewStates())
    }

    /**
     * Skips the request when no view is attached. Results go to handleCouponsResponse and failures
     * go to handleCouponsError.
     */
    override fun fetchCourseCoupons(courseId: String, courseIds: HashSet<Int?>?) {
        if (!isViewAttached())
            return
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().getCourseCoupons(buildCouponsRequest(courseId, courseIds))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->
                    handleCouponsResponse(response)
                }, { error ->
                    handleCouponsError(error)
                }))
    }


    /**
     * Creates a cart for the given course ids; on success the view moves to order status with the
     * returned order id. A null amount is written as a JSON null under currentAmount.
     */
    override fun purchaseCourse(courseId: HashSet<Int?>, orderId: String?, redemptionId: String?, amount: Long?,
                                couponCode: String?, isCouponApplied: Int) {
        if (!isViewAttached())
            return
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().createCart(getDataManager().getAccessToken(), buildPurchaseRequest(courseId, orderId, redemptionId, amount, couponCode,
                isCouponApplied))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->
                    handleCartResponse(response)
                }, { error ->
                    handleCartError(error)
                }))
    }

    /**
     * Nullable fields such as redemptionId, couponCode and orderId are written as JSON nulls
     * rather than left out.
     */
    private fun buildPurchaseRequest(courseId: HashSet<Int?>, orderId: String?, redemptionId: String?, amount: Long?,
                                     couponCode: String?, isCouponApplied: Int): JsonObject {
        val requestJson = JsonObject()
        requestJson.add("courseList", buildCourseList(courseId))
        requestJson.addProperty("redemptionId", redemptionId)
        requestJson.addProperty("currentAmount", amount)
        requestJson.addProperty("couponCode", couponCode)
        requestJson.addProperty("isCouponApplied", isCouponApplied)
        requestJson.addProperty("orderId", orderId)
        return requestJson
    }

    /**
     * Keeps the ids as JSON numbers, whereas buildCoursePriceVariables sends them as strings. Null
     * ids are dropped, so a set holding only nulls gives an empty array.
     */
    private fun buildCourseList(courseIds: HashSet<Int?>): JsonArray {
        val array = JsonArray()
        courseIds.forEach { id ->
            if (id != null)
                array.add(id)
        }
        return array
    }


    /**
     * Sends the payment result for an order to subscribeCart. Along with bundle fetching, this is
     * the only call whose failure is saved for retry, through handlePurchaseError.
     */
    override fun verifyPayment(orderId: String?, razorpayTransactionId: String, amount: Long,
                               selectedStateName: String?, isCouponApplied: Int, redemptionId: String?,
                               couponCode: String?) {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().subscribeCart(getDataManager().getAccessToken(), buildPaymentVerifyRequest(orderId, razorpayTransactionId, amount,
                selectedStateName, isCouponApplied, redemptionId, couponCode))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->
                    handleSubscribeResponse(response)
                }, { error ->
                    handlePurchaseError(orderId, razorpayTransactionId, amount, selectedStateName, isCouponApplied,
                            redemptionId, couponCode, error)
                }))
    }

    /**
     * The JSON field names differ from the parameter names: "state" carries the selected state
     * name, and "totalAmount" carries the amount passed to verifyPayment.
     */
    private fun buildPaymentVerifyRequest(orderId: String?, paymentTransactionId: String, totalAmount: Long,
                                          state: String?, isCouponApplied: Int, redemptionId: String?,
                                          couponCode: String?): JsonObject {
        val request = JsonObject()
        request.addProperty("orderId", orderId)
        request.addProperty("state", state)
        request.addProperty("paymentTransactionId", paymentTransactionId)
        request.addProperty("totalAmount", totalAmount)
        request.addProperty("isCouponApplied", isCouponApplied)
        request.addProperty("redemptionId", redemptionId)
        request.addProperty("couponCode", couponCode)
        return request
    }


}
