/*
 * Drives a course checkout screen by turning view requests into DataManager network calls and
 * reporting the results back to the bound view. All five calls follow the same shape. Each shows
 * loading and builds a Gson request body where one is needed. It runs the Rx stream on the io
 * scheduler and observes on the ui scheduler. It drops the result if the view has detached, then
 * hides loading and forwards data or an error. The overview and purchase failures go to
 * handleError with an API tag and a Bundle of their arguments, which retryApi reads to repeat the
 * same call.
 */
package app.course.online.presenter

import android.os.Bundle
import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.data.DataManager
import app.ui.common.utils.StringUtils
import app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Relies on members inherited from BasePresenter and its interfaces: dataManager,
 * schedulerProvider, compositeDisposable, view, isViewAttached and handleError.
 */
class CourseOverviewPresenter<V : CourseOverviewView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CourseOrderPresenter<V> {

    /**
     * API_* values tag a failed call for handleError and are matched again in retryApi; PARAM_*
     * values are the Bundle keys under which a failed call's arguments are saved for that retry.
     */
    companion object {
        const val API_GET_OVERVIEW = "API_GET_OVERVIEW"
        const val API_PURCHASE_COURSE = "API_PURCHASE_COURSE"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_ORDER_ID = "PARAM_ORDER_ID"
        const val PARAM_TRANSACTION_ID = "PARAM_TRANSACTION_ID"
        const val PARAM_AMOUNT = "PARAM_AMOUNT"
        const val PARAM_SET_DEF = "PARAM_SET_DEF"
        const val PARAM_SELECTED_STATE_NAME = "PARAM_SELECTED_STATE_NAME"
        const val PARAM_SELECTED_STATE_KEY = "PARAM_SELECTED_STATE_KEY"
        const val PARAM_IS_COUPON_APPLIED = "PARAM_IS_COUPON_APPLIED"
        const val PARAM_REDEMPTION_ID = "PARAM_REDEMPTION_ID"
        const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }

    // GraphQL query followed by a JS mapper block
    var overviewQuery = "query (\$token: String!, \$courseId:String!," +
            " \$primaryCourseId: String, \$isBundlingCourse: Boolean) {\n withAuth(token:\$token) {" +
            "\nuser {\n  region\n  language\n  coursePrice(courseIds: [\$courseId], " +
            "primaryCourseId: \$primaryCourseId, isBundlingCourse: \$isBundlingCourse){\n" +
            "   id\n   handlingFactor\n   ifFeeHandledByTutor\n   redeemableAmount" +
            "\n   discount\n   price\n   name\n  }\n  student{\n     hashCoupons : coupons(limit:1,offset: 0){\n" +
            "       id\n      }\n   }\n  redeems(courseIds: [\$courseId], state: CLAIMED){ \n    id\n" +
            "   coupon{\n     id\n     code\n     name\n     amount\n     " +
            "discountType\n     couponType\n     maxAmount\n     totalLimit\n     userLimit\n     " +
            "startDateTime\n     endDateTime\n     courseIds\n      totalRedeem: redeemCount" +
            "(notInState: REVERSED,isTotalCount: true)\n      redeemCount(notInState: REVERSED,isTotalCount: false)\n     " +
            "isApplicableToAllCourses\n    }\n   }\n }}}\nmapper<safejs-  \nconst hashCoupon = " +
            "data.withAuth.user.student.hashCoupons.length > 0;\nconst coupon = data.withAuth.user" +
            ".redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;" +
            "\nconst redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? " +
            "data.withAuth.user.redeems[0].id : null;\ndata = courseOverview(coupon, data.withAuth.user." +
            "coursePrice, 0, true, hashCoupon, null, 0, data.withAuth.user.region, data.withAuth.user.language);" +
            "\nif (redeemId) {\ndata.label.redeemId = redeemId ;\ndata.coupons[0].coupon.redeemId" +
            " = redeemId }\n-js>\n"

    /**
     * Sends overviewQuery with this course's variables to getCourseCoupons; the query's mapper
     * keeps only the first claimed redeem's coupon and copies that redeem's id into label.redeemId
     * and coupons[0].coupon.redeemId. Returns without showing loading if no view is attached.
     */
    override fun loadCoupons(courseId: Int) {
        if (!isViewAttached) return

        view.showLoading()
        compositeDisposable.add(
            dataManager
                .getCourseCoupons(buildCouponBody(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ couponModel ->
                    if (!isViewAttached) return@subscribe

                    view.hideLoading()

                    // A non-null errors list means the coupons are not shown; the first error's
                    // message is shown unless it is the text null in any letter case, e.g. "NULL"
                    // shows nothing. A null couponModel or null errors falls through, and
                    // showCoupons receives couponModel as it is, possibly null.
                    var shouldFallback = true
                    couponModel?.errors?.let { errors ->
                        shouldFallback = false
                        errors[0].message?.let { message ->
                            if (!message.equals("null", ignoreCase = true)) view.showMessage(message)
                        }
                    }

                    if (shouldFallback) {
                        view.showCoupons(couponModel)
                    }
                }, {
                    if (!isViewAttached) return@subscribe

                    view.hideLoading()
                    // Any stream failure, whatever its type, ends in the same generic toast;
                    // unlike loadOverview, nothing is passed to handleError, so there is no retry.
                    view.showToast(ValmeraApplication.instance.getString(R.string.something_went_wrong))
                })
        )
    }

    /**
     * Posts orderId, the payment transaction id, the amount, the state and the coupon fields to
     * subscribeCart. anyExist is not sent; it only decides whether the chosen state is saved
     * locally after success, and selectedStateKey is used only for that save and for the retry
     * Bundle.
     */
    override fun purchaseCourse(
        orderId: String,
        razorpayTransactionId: String,
        orderAmount: Long,
        anyExist: Boolean,
        selectedState: String,
        selectedStateKey: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
        installmentNumbers: ArrayList<Int>?,
        installmentId: Int?
    ) {
        view.showLoading()
        compositeDisposable.add(
            dataManager
                .subscribeCart(
                    dataManager.accessToken, buildSubscribeBody(
                        orderId, razorpayTransactionId, orderAmount, selectedState,
                        isCouponApplied, redemptionId, couponCode, installmentNumbers, installmentId
                    )
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ subscribeResponse ->
                    if (!isViewAttached) return@subscribe

                    view.hideLoading()
                    // The state is saved before the response payload is checked, so it is kept
                    // even when the server answers with a message instead of success.
                    if (anyExist) {
                        dataManager.saveSelectedState(selectedStateKey, selectedState)
                    }
                    val payload = subscribeResponse.subscribeCartDataModel
                    // When StringUtils.isTrue accepts the payload's showMessage, the payload
                    // counts as a server notice: its text is shown and onPurchaseSuccess is not
                    // called.
                    if (StringUtils.isTrue(payload?.showMessage)) {
                        view.showMessage(payload?.messageText)
                        return@subscribe
                    }
                    view.onPurchaseSuccess()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // The order, transaction, amount, state and coupon arguments are saved under
                    // the PARAM_* keys so retryApi can rebuild this purchase call.
                    val params = Bundle().apply {
                        putString(PARAM_ORDER_ID, orderId)
                        putString(PARAM_TRANSACTION_ID, razorpayTransactionId)
                        putLong(PARAM_AMOUNT, orderAmount)
                        putBoolean(PARAM_SET_DEF, anyExist)
                        putString(PARAM_SELECTED_STATE_NAME, selectedState)
                        putString(PARAM_SELECTED_STATE_KEY, selectedStateKey)
                        putInt(PARAM_IS_COUPON_APPLIED, isCouponApplied)
                        putString(PARAM_REDEMPTION_ID, redemptionId)
                        putString(PARAM_COUPON_CODE, couponCode)
                    }
                    // An error that is not a RetrofitException reaches handleError as null, with
                    // the params still attached.
                    handleError(error as? RetrofitException, params, API_PURCHASE_COURSE)
                })
        )
    }

    /**
     * Calls buildPurchaseBody with includeOrderType true, so the body also carries orderId and
     * paymentType "orderId". It posts that body to signedCartPayload and hands the returned data
     * to showSignedPayload.
     */
    override fun createSignedCart(
        courseId: Int,
        redemptionId: String?,
        amount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        orderId: String?,
        addressId: Int?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    ) {
        if (!isViewAttached) return
        view.showLoading()
        compositeDisposable.add(
            dataManager
                .signedCartPayload(
                    dataManager.accessToken, buildPurchaseBody(
                        true, courseId, redemptionId, amount, couponCode,
                        isCouponApplied, orderId, addressId, installmentId, installmentNumbers
                    )
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ signedPayload ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val data = signedPayload.data
                    // A successful response without data is reported with the generic some_error
                    // text instead of being passed on as null.
                    if (data == null) {
                        view.showErrorMessage(view.context().getString(R.string.some_error))
                    } else {
                        view.showSignedPayload(data)
                    }
                }, {
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // Only a RetrofitException supplies a message; any other error reaches
                    // showErrorMessage as null.
                    view.showErrorMessage((it as? RetrofitException)?.errorMessage)
                })
        )
    }

    /**
     * Creates a cart and reports the server's orderId, gatewayOrderId and gatewayTimeout through
     * onCartCreated. The body is built with includeOrderType false and null orderId and
     * installmentNumbers, so it has no orderId, paymentType or installmentNumbers key. addressId
     * and installmentId default to -1 and are added only if StringUtils.isValid accepts them.
     */
    override fun getOrderId(
        courseId: Int,
        redemptionId: String?,
        amount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        addressId: Int?,
        installmentId: Int?
    ) {
        if (!isViewAttached) return
        view.showLoading()
        compositeDisposable.add(
            dataManager
                .createCart(
                    dataManager.accessToken,
                    buildPurchaseBody(
                        false, courseId, redemptionId, amount, couponCode, isCouponApplied,
                        null, addressId, installmentId, null
                    )
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ cartResponse ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onCartCreated(
                        cartResponse.data.orderId,
                        cartResponse.data.gatewayOrderId,
                        cartResponse.data.gatewayTimeout
                    )
                }, {
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    // Failures go to showMessage here, not showErrorMessage as in
                    // createSignedCart; only a RetrofitException supplies the text.
                    view.showMessage((it as? RetrofitException)?.errorMessage)
                })
        )
    }

    /**
     * Receives the tag and Bundle that were given to handleError, and each tag replays its own
     * call from the saved values. A null Bundle or an unknown tag does nothing. The overview retry
     * always uses forceRefresh false. Missing string fields read back as empty strings, and the
     * installment arguments take their defaults.
     */
    override fun retryApi(data: Bundle?, apiTag: String?) {
        if (apiTag == API_GET_OVERVIEW && data != null) loadOverview(data.getInt(PARAM_COURSE_ID), false)
        if (apiTag == API_PURCHASE_COURSE && data != null) {
            purchaseCourse(
                data.getString(PARAM_ORDER_ID, ""),
                data.getString(PARAM_TRANSACTION_ID, ""),
                data.getLong(PARAM_AMOUNT),
                data.getBoolean(PARAM_SET_DEF),
                data.getString(PARAM_SELECTED_STATE_NAME, ""),
                data.getString(PARAM_SELECTED_STATE_KEY),
                data.getInt(PARAM_IS_COUPON_APPLIED),
                data.getString(PARAM_REDEMPTION_ID),
                data.getString(PARAM_COUPON_CODE)
            )
        }
    }

    /**
     * forceRefresh is passed straight to getCourseOverview. On success, the overview model is
     * shown together with dataManager.overviewStates(), which is read at that moment in the ui
     * callback.
     */
    override fun loadOverview(courseId: Int, forceRefresh: Boolean) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.getCourseOverview(dataManager.accessToken, courseId, forceRefresh)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val savedStates = dataManager.overviewStates()
                    view.showOverview(response.overviewModel, savedStates)
                }, {
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    val error = it as? RetrofitException
                    // errorCode 406 is swallowed, so only hideLoading runs. Any other failure goes
                    // to handleError with a retry Bundle. That includes a non-Retrofit error: its
                    // cast gives null, and null?.errorCode is null, which is not 406.
                    if (error?.errorCode != 406) {
                        // PARAM_COURSE_ID is stored so retryApi can load the same overview again.
                        val params = Bundle().apply { putInt(PARAM_COURSE_ID, courseId) }
                        handleError(error, params, API_GET_OVERVIEW)
                    }
                })
        )
    }

    /**
     * Produces {"query": overviewQuery, "variables": {...}}; the variable names must match the
     * $token, $courseId, $primaryCourseId and $isBundlingCourse declared in the query.
     */
    fun buildCouponBody(courseId: Int): JsonObject {
        val root = JsonObject()
        root.addProperty("query", overviewQuery)
        root.add("variables", buildOverviewVariables(courseId))
        return root
    }

    /**
     * Wraps the single course id in a JSON array for the courseList field, e.g. 42 becomes [42].
     */
    fun buildCourseList(courseId: Int): JsonArray {
        val arr = JsonArray()
        arr.add(courseId)
        return arr
    }

    /**
     * courseId and primaryCourseId both carry the course id as a string to match the query's
     * String types, e.g. 42 gives "42". isBundlingCourse is always false, and token is the current
     * access token.
     */
    fun buildOverviewVariables(courseId: Int): JsonObject {
        val vars = JsonObject()
        vars.addProperty("token", dataManager.accessToken)
        vars.addProperty("courseId", courseId.toString())
        vars.addProperty("primaryCourseId", courseId.toString())
        vars.addProperty("isBundlingCourse", false)
        return vars
    }

    /**
     * Shared by getOrderId (includeOrderType false) and createSignedCart (true). redemptionId,
     * currentAmount, couponCode and isCouponApplied are always added, and a null argument becomes
     * a JSON null member. deliveryAddressId and installmentId appear only when StringUtils.isValid
     * accepts the value, so whether a -1 default is sent is decided by that check.
     */
    fun buildPurchaseBody(
        includeOrderType: Boolean,
        courseId: Int,
        redemptionId: String?,
        amount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        orderId: String?,
        addressId: Int?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    ): JsonObject {
        val root = JsonObject()
        root.add("courseList", buildCourseList(courseId))
        root.addProperty("redemptionId", redemptionId)
        root.addProperty("currentAmount", amount)
        root.addProperty("couponCode", couponCode)
        root.addProperty("isCouponApplied", isCouponApplied)
        if (StringUtils.isValid(addressId)) {
            root.addProperty("deliveryAddressId", addressId)
        }
        if (StringUtils.isValid(installmentId)) {
            root.addProperty("installmentId", installmentId)
        }
        // An empty list still yields an empty installmentNumbers array, and only null leaves the
        // key out; e.g. [1, 3] gives "installmentNumbers": [1, 3].
        if (installmentNumbers != null) {
            val arr = JsonArray()
            for (number in installmentNumbers) {
                arr.add(number)
            }
            root.add("installmentNumbers", arr)
        }
        if (includeOrderType) {
            root.addProperty("orderId", orderId)
            root.addProperty("paymentType", "orderId")
        }
        return root
    }

    /**
     * Builds the subscribeCart body: the amount goes out as totalAmount and the transaction id as
     * paymentTransactionId, with null strings stored as JSON nulls.
     */
    fun buildSubscribeBody(
        orderId: String?,
        razorpayTransactionId: String?,
        amount: Long,
        selectedState: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
        installmentNumbers: ArrayList<Int>?,
        installmentId: Int?
    ): JsonObject {
        val root = JsonObject()
        root.addProperty("orderId", orderId)
        root.addProperty("paymentTransactionId", razorpayTransactionId)
        root.addProperty("totalAmount", amount)
        root.addProperty("state", selectedState)
        root.addProperty("isCouponApplied", isCouponApplied)
        root.addProperty("redemptionId", redemptionId)
        root.addProperty("couponCode", couponCode)
        // Installment data is sent only as a pair. With installmentId 5 and numbers [2], both keys
        // appear; with numbers [2] and installmentId null, neither does. The interface default -1
        // is non-null, so it is sent whenever numbers are present.
        if (installmentId != null && installmentNumbers != null) {
            root.addProperty("installmentId", installmentId)
            val arr = JsonArray()
            for (number in installmentNumbers) {
                arr.add(number)
            }
            root.add("installmentNumbers", arr)
        }
        return root
    }

}
