/*
 * Drives the online course overview screen by sending course, permission, batch, payment and
 * survey requests through the data manager and passing the results to the attached view. Each
 * request runs on the IO scheduler, is observed on the UI scheduler, and is added to the shared
 * composite disposable. Each callback checks again that a view is attached before touching it.
 * Failures of the course, permission and batch requests other than error code 406 go to
 * handleError with a Bundle of the original arguments and an API tag. onRetryClicked reads that
 * Bundle back and repeats the matching call.
 */
package app.course.online.presenter

import android.content.Context
import android.os.Bundle

import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter

import app.data.DataManager
import app.ui.common.utils.StringUtils
import app.utils.DeeplinkHandler
import app.utils.rx.SchedulerProvider

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

/**
 * Generic over the view type so any OnlineOverviewView can be driven. The data manager, scheduler
 * provider and composite disposable go to BasePresenter, and every method here reaches them
 * through its getters.
 */
class OnlineOverviewPresenterImpl<V : OnlineOverviewView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), OnlineOverviewPresenter<V> {
    /**
     * Holds the Bundle keys that save arguments for a retry, the tags that name which call failed,
     * and two small JSON body builders. Tags are matched as plain strings, so a tag passed to
     * handleError is only retried if onRetryClicked has a branch for it; each of the eight tags
     * here has one.
     */
    companion object RequestParamsFactory {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_STATUS = "PARAM_STATUS"
        const val PARAM_SHARED_PERM = "PARAM_SHARED_PERM"
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        const val PARAM_ORDER_ID = "PARAM_ORDER_ID"
        const val PARAM_TRANSACTION_ID = "PARAM_TRANSACTION_ID"
        const val PARAM_AMOUNT = "PARAM_AMOUNT"
        const val PARAM_SET_DEF = "PARAM_SET_DEF"
        const val PARAM_SELECTED_STATE_NAME = "PARAM_SELECTED_STATE_NAME"
        const val PARAM_SELECTED_STATE_KEY = "PARAM_SELECTED_STATE_KEY"
        const val PARAM_IS_COUPON_APPLIED = "PARAM_IS_COUPON_APPLIED"
        const val PARAM_REDEMPTION_ID = "PARAM_REDEMPTION_ID"
        const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
        const val PARAM_INSTALLMENT_ID = "PARAM_INSTALLMENT_ID"

        const val API_MARK_FEATURED = "API_MARK_FEATURED"
        const val API_UPDATE_SHARED_PERM = "API_UPDATE_SHARED_PERM"
        const val API_GET_BATCH_TAB = "API_GET_BATCH_TAB"
        const val API_UPDATE_COURSE_STATUS = "API_UPDATE_COURSE_STATUS"
        const val API_PURCHASE_COURSE = "API_PURCHASE_COURSE"
        const val API_DEL_COURSE = "API_DEL_COURSE"
        const val API_GET_BATCH_TAB_ORDER = "API_GET_BATCH_TAB_ORDER"
        const val API_ACTIVE_INSTALLMENT = "API_ACTIVE_INSTALLMENT"

        /**
         * For example, (7, 1) gives {"courseId":7,"status":1}. Both updateCourseStatus and
         * markCourseFeatured send this shape.
         */
        fun courseStatusParams(courseId: Int, status: Int): JsonObject {
            val body = JsonObject()
            body.addProperty("courseId", courseId)
            body.addProperty("status", status)
            return body
        }

        /**
         * The id is sent under the key activeInstallmentId. For example, (7, 3) gives
         * {"courseId":7,"activeInstallmentId":3}.
         */
        fun activeInstallmentParams(courseId: Int, activeInstalmentId: Int): JsonObject {
            val body = JsonObject()
            body.addProperty("courseId", courseId)
            body.addProperty("activeInstallmentId", activeInstalmentId)
            return body
        }
    }

    /**
     * Shows loading, sends the course and installment ids, and tells the view
     * onInstallmentActivated(true) on success.
     */
    override fun setActiveInstallment(courseId: Int, installmentId: Int) {
        if (!isViewAttached()) return

        getView().showLoading()
        getCompositeDisposable().add(getDataManager().updateActiveInstallment(
                getDataManager().getAccessToken(),
                activeInstallmentParams(courseId, installmentId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    // The view can detach while the request is in flight, so it is checked again
                    // before hideLoading or any other view call.
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().onInstallmentActivated(true)
                }) p@{
                    if (!isViewAttached()) return@p
                    getView().hideLoading()
                    val exception = it as? RetrofitException
                    // A failure that is not a RetrofitException makes exception null, and null !=
                    // 406 is true, so such errors also reach handleError, with a null exception.
                    if (exception?.getErrorCode() != 406) {
                        val params = Bundle()
                        params.putInt(PARAM_COURSE_ID, courseId)
                        params.putInt(PARAM_INSTALLMENT_ID, installmentId)
                        handleError(exception, params, API_ACTIVE_INSTALLMENT)
                    }
                })
    }

    /**
     * Changes a course's status. On success it shows the server message as a toast, then either
     * reports the publish state or reloads the course details.
     */
    override fun updateCourseStatus(courseId: Int, courseStatus: Int) {
        if (!isViewAttached()) return

        getView().showLoading()
        getCompositeDisposable().add(getDataManager().updateCourseStatus(
                getDataManager().getAccessToken(),
                courseStatusParams(courseId, courseStatus))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().showToast(it.getMessage())
                    // If the response carries a publish model, the view gets its isOpenModal flag
                    // and no refresh happens here. If the model is null, refreshCourseDetails runs
                    // instead.
                    it.getPublishUnpublishModel()?.let { publishModel ->
                        getView().onPublishStatusChanged(publishModel.isOpenModal())
                    } ?: kotlin.run {
                        getView().refreshCourseDetails()
                    }
                }) p@{
                    if (!isViewAttached()) return@p
                    getView().hideLoading()
                    val exception = it as? RetrofitException
                    if (exception?.getErrorCode() != 406) {
                        val params = Bundle()
                        params.putInt(PARAM_COURSE_ID, courseId)
                        params.putInt(PARAM_STATUS, courseStatus)
                        handleError(exception, params, API_UPDATE_COURSE_STATUS)
                    }
                })
    }

    /**
     * Starts the request without an attached-view check or showLoading, yet both callbacks still
     * call hideLoading. On success the server message appears in a dialog with an "okay" button,
     * and then the course details are reloaded.
     */
    override fun markCourseFeatured(courseId: Int, courseStatus: Int) {
        getCompositeDisposable().add(getDataManager().markCourseFeatured(
                getDataManager().getAccessToken(),
                courseStatusParams(courseId, courseStatus))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().showMessageDialog(it.getMessage(), getView().getBaseActivity().getString(R.string.okay))
                    getView().refreshCourseDetails()
                }) p@{
                    if (!isViewAttached()) return@p
                    getView().hideLoading()
                    val exception = it as? RetrofitException
                    if (exception?.getErrorCode() != 406) {
                        val params = Bundle()
                        params.putInt(PARAM_COURSE_ID, courseId)
                        params.putInt(PARAM_STATUS, courseStatus)
                        handleError(exception, params, API_MARK_FEATURED)
                    }
                })
    }

    /**
     * Deletes by id and, on success, shows the message and calls onCourseDeleted. On failure only
     * the course id is saved for retry.
     */
    override fun deleteCourse(courseId: Int) {
        if (!isViewAttached()) return

        getView().showLoading()
        getCompositeDisposable().add(getDataManager().deleteCourse(
                getDataManager().getAccessToken(), courseId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().showToast(it.getMessage())
                    getView().onCourseDeleted()
                }) p@{
                    if (!isViewAttached()) return@p
                    getView().hideLoading()
                    val exception = it as? RetrofitException
                    if (exception?.getErrorCode() != 406) {
                        val params = Bundle()
                        params.putInt(PARAM_COURSE_ID, courseId)
                        handleError(exception, params, API_DEL_COURSE)
                    }
                })
    }

    /**
     * Builds the body for a signed payload (isPaidCourse true) or a cart (false). For example,
     * courseId 42, instalmentNumbers [1,2], isPaidCourse true and transactionId "t" give
     * courseList [42], installmentNumbers [1,2], orderId "t" and paymentType "orderId", plus the
     * coupon fields.
     */
    fun buildPurchaseCourseRequest(isPaidCourse: Boolean, courseId: Int, redemptionId: String?,
                                   paidAmount: Long?, couponCode: String?, isCouponApplied: Int,
                                   transactionId: String?, deliveryAddressId: Int?, installmentId: Int?,
                                   instalmentNumbers: ArrayList<Int>?): JsonObject {
        val body = JsonObject()
        body.add("courseList", buildCourseArray(courseId))
        // Gson's addProperty stores a null value as JSON null, so redemptionId, currentAmount and
        // couponCode are set on every body, even when absent.
        body.addProperty("redemptionId", redemptionId)
        body.addProperty("currentAmount", paidAmount)
        body.addProperty("couponCode", couponCode)
        body.addProperty("isCouponApplied", isCouponApplied)

        // The delivery address and installment id are added only when StringUtils.isValid accepts
        // them; otherwise their keys are left out.
        if (StringUtils.isValid(deliveryAddressId)) body.addProperty("deliveryAddressId", deliveryAddressId)
        if (StringUtils.isValid(installmentId)) body.addProperty("installmentId", installmentId)
        // A null list leaves installmentNumbers out, while an empty list sends an empty array.
        if (instalmentNumbers != null) {
            val array = JsonArray()
            instalmentNumbers.forEach {
                array.add(it)
            }
            body.add("installmentNumbers", array)
        }
        // Only paid requests carry the transaction id, sent as orderId with paymentType set to the
        // literal "orderId".
        if (isPaidCourse) {
            body.addProperty("orderId", transactionId)
            body.addProperty("paymentType", "orderId")
        }

        return body
    }

    /**
     * Does nothing when the Bundle or tag is null, or when the tag matches no branch. Each branch
     * reads back exactly the keys its failing method saved.
     */
    override fun onRetryClicked(params: Bundle?, apiTag: String?) {
        if (params == null || apiTag == null) return

        when (apiTag) {
            // getBatchTabs saves its batch id under PARAM_COURSE_ID, so reading that key here
            // returns the batch id.
            API_GET_BATCH_TAB -> getBatchTabs(params.getInt(PARAM_COURSE_ID))
            API_ACTIVE_INSTALLMENT -> setActiveInstallment(params.getInt(PARAM_COURSE_ID), params.getInt(PARAM_INSTALLMENT_ID))
            API_DEL_COURSE -> deleteCourse(params.getInt(PARAM_COURSE_ID))
            API_MARK_FEATURED -> markCourseFeatured(params.getInt(PARAM_COURSE_ID), params.getInt(PARAM_STATUS))
            API_UPDATE_COURSE_STATUS -> updateCourseStatus(params.getInt(PARAM_COURSE_ID), params.getInt(PARAM_STATUS))
            API_GET_BATCH_TAB_ORDER -> getBatchTabsOrder(params.getString(PARAM_BATCH_CODE, ""))
            // The list is stored with putParcelableArrayList in updateSharedPermissions and cast
            // back to the concrete ArrayList type expected here.
            API_UPDATE_SHARED_PERM -> updateSharedPermissions(
                    params.getInt(PARAM_COURSE_ID),
                    params.getParcelableArrayList<ResellPermissionModel>(PARAM_SHARED_PERM) as ArrayList<ResellPermissionModel>)

            // Rebuilds the purchase from the nine values saved in purchaseCourse's error handler.
            // The order id, transaction id and state name fall back to empty strings if absent,
            // while the state key, redemption id and coupon code may come back null.
            API_PURCHASE_COURSE ->
                purchaseCourse(
                        params.getString(PARAM_ORDER_ID, ""),
                        params.getString(PARAM_TRANSACTION_ID, ""),
                        params.getLong(PARAM_AMOUNT),
                        params.getBoolean(PARAM_SET_DEF),
                        params.getString(PARAM_SELECTED_STATE_NAME, ""),
                        params.getString(PARAM_SELECTED_STATE_KEY),
                        params.getInt(PARAM_IS_COUPON_APPLIED),
                        params.getString(PARAM_REDEMPTION_ID),
                        params.getString(PARAM_COUPON_CODE))
        }
    }

    /**
     * Wraps the one course id in a JSON array, e.g. 42 becomes [42], for the courseList field.
     */
    fun buildCourseArray(courseId: Int): JsonArray {
        val array = JsonArray()
        array.add(courseId)
        return array
    }

    /**
     * Requests a signed payment payload built as a paid request, using the payment loader rather
     * than the general loading indicator. Failures are shown directly and are not saved for retry.
     */
    override fun getSignedPayload(
        courseId: Int,
        redemptionId: String?,
        paidAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        transactionId: String?,
        deliveryAddressId: Int?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    ) {
        if (!isViewAttached()) return

        getView().showPaymentLoading()
        getCompositeDisposable().add(
                getDataManager().getSignedPayload(
                        getDataManager().getAccessToken(),
                        buildPurchaseCourseRequest(
                                true, courseId, redemptionId, paidAmount,
                                couponCode, isCouponApplied, transactionId,
                                deliveryAddressId, installmentId, installmentNumbers))
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe({ res ->
                            if (!isViewAttached()) return@subscribe
                            getView().hidePaymentLoading()
                            // A success response with null data is shown as the generic some_error
                            // string, not passed to the view.
                            res.getData()?.let {
                                getView().onSignedPayloadReceived(it)
                            } ?: kotlin.run {
                                getView().showError(getView().getBaseActivity().getString(R.string.some_error))
                            }
                        }, { err ->
                            if (!isViewAttached()) return@subscribe
                            getView().hidePaymentLoading()
                            val exception = err as? RetrofitException
                            // For a non-Retrofit failure the exception is null, so showError
                            // receives null.
                            getView().showError(exception?.getErrorMessage())
                        })
        )
    }

    /**
     * Creates a cart from an unpaid request body: the transaction id and installment numbers are
     * passed as null, so the orderId, paymentType and installmentNumbers keys are left out.
     */
    override fun createCart(courseId: Int, redemptionId: String?, paidAmount: Long?,
                            couponCode: String?, isCouponApplied: Int,
                            deliveryAddressId: Int?, installmentId: Int?) {
        if (!isViewAttached()) return

        getView().showPaymentLoading()
        getCompositeDisposable().add(getDataManager().createCart(getDataManager().getAccessToken(),
                buildPurchaseCourseRequest(false, courseId, redemptionId, paidAmount,
                        couponCode, isCouponApplied, null,
                        deliveryAddressId, installmentId, null))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe
                    getView().hidePaymentLoading()
                    val responseData = it.getData()
                    // Passes the order id, gateway order id and gateway timeout from the response
                    // data to the view.
                    getView().onCartCreated(responseData.orderId, responseData.gatewayOrderId, responseData.gatewayTimeout)

                }) {
                    if (!isViewAttached()) return@subscribe
                    getView().hidePaymentLoading()
                    val exception = it as? RetrofitException
                    getView().showToast(exception?.getErrorMessage())
                })
    }

    /**
     * Confirms a purchase through subscribeCourse with the order and transaction ids. It calls
     * getView().showLoading() without first checking that a view is attached.
     */
    override fun purchaseCourse(orderId: String, razorpayTransactionId: String, paidAmount: Long,
                                statusCode: Boolean, selectedState: String, pincode: String?,
                                isCouponApplied: Int, redemptionId: String?, couponCode: String?,
                                deliveryAddressId: Int?, installmentId: ArrayList<Int>?) {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().subscribeCourse(
                getDataManager().getAccessToken(),
                buildSubscribeRequestForInfluencer(orderId, razorpayTransactionId,
                        paidAmount, selectedState, isCouponApplied, redemptionId,
                        couponCode, deliveryAddressId, installmentId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    // statusCode decides whether the chosen state and its key (pincode) are saved
                    // as the user's selection, and this happens only after a successful response.
                    if (statusCode) getDataManager().saveSelectedState(pincode, selectedState)
                    // When the cart model enables its message, only the message is shown and
                    // onCoursePurchased is not called. When the message is not enabled or the
                    // model is null, the purchase is reported as complete.
                    if (StringUtils.isEnabled(it.getSubscribeCartDataModel()?.getShowMessage())) {
                        getView().showToast(it.getSubscribeCartDataModel()?.getMessageText())
                    } else getView().onCoursePurchased()
                }, {
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    val params = Bundle()
                    params.putString(PARAM_ORDER_ID, orderId)
                    params.putString(PARAM_TRANSACTION_ID, razorpayTransactionId)
                    params.putLong(PARAM_AMOUNT, paidAmount)
                    params.putBoolean(PARAM_SET_DEF, statusCode)
                    params.putString(PARAM_SELECTED_STATE_NAME, selectedState)
                    params.putString(PARAM_SELECTED_STATE_KEY, pincode)
                    params.putInt(PARAM_IS_COUPON_APPLIED, isCouponApplied)
                    params.putString(PARAM_REDEMPTION_ID, redemptionId)
                    params.putString(PARAM_COUPON_CODE, couponCode)
                    // Unlike the other handlers there is no 406 filter: every failure goes to
                    // handleError, and non-Retrofit errors arrive as null.
                    handleError(it as? RetrofitException?, params, API_PURCHASE_COURSE)
                }))
    }

    /**
     * Builds the subscribeCourse body. The amount goes under totalAmount and the state name under
     * state, and null strings become JSON null values.
     */
    fun buildSubscribeRequestForInfluencer(orderId: String?, transactionId: String?,
                                           pamountPaid: Long, stateList: String?,
                                           isCouponApplied: Int, redemptionId: String?,
                                           couponCode: String?, deliveryAddressId: Int?, installmentId: ArrayList<Int>?): JsonObject {
        val body = JsonObject()
        body.addProperty("orderId", orderId)
        body.addProperty("paymentTransactionId", transactionId)
        body.addProperty("totalAmount", pamountPaid)
        body.addProperty("state", stateList)
        body.addProperty("isCouponApplied", isCouponApplied)
        body.addProperty("redemptionId", redemptionId)
        body.addProperty("couponCode", couponCode)
        // Installment details are sent only when both the id and the numbers are present
        if (deliveryAddressId != null && installmentId != null) {
            body.addProperty("installmentId", deliveryAddressId)
            val arr = JsonArray()
            installmentId.forEach {
                arr.add(it)
            }
            body.add("installmentNumbers", arr)
        }
        return body
    }

    /**
     * Asks for the survey entry for the COURSE_DETAILS screen of the current organization. The
     * response either opens a deeplink or asks the view to open a survey by its hash.
     */
    override fun fetchSurveyHash(context: Context, screenParam: String) {
        getCompositeDisposable().add(
                getDataManager().getSurveyMonkeyHash(getDataManager().getAccessToken(), getOrganizationDetails()?.getOrgCode(),
                        "COURSE_DETAILS", screenParam)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe({ surveyMonkeyHash ->
                            if (!isViewAttached()) return@subscribe
                            if (surveyMonkeyHash.getData() != null) {
                                try {
                                    // Any type above 0 goes the deeplink route, type 0 opens the
                                    // survey, and negative types do nothing. For example, type 2
                                    // skips the stored-hash comparison and opens the deeplink
                                    // directly.
                                    if (surveyMonkeyHash.getData().getType() > 0) {
                                        // The survey deeplink is opened once per session and not again for an already stored hash
                                        if (!ValmeraApplication.canShowSurvey) return@subscribe
                                        // The flag is cleared before the type 1 comparison, so
                                        // even a skipped type 1 deeplink uses up the one allowed
                                        // showing.
                                        ValmeraApplication.canShowSurvey = false
                                        // For type 1, the deeplink is skipped when its hash equals
                                        // the hash stored under key 3.
                                        if (surveyMonkeyHash.getData().getType() == 1)
                                            if (getDataManager().getDeeplinkHash(3) == surveyMonkeyHash.getData().getDeeplinkHash())
                                                return@subscribe
                                        // The new hash is saved under key 3 before the deeplink
                                        // opens, so the next type 1 response with the same hash is
                                        // skipped.
                                        getDataManager().saveDeeplinkHash(surveyMonkeyHash.getData().getDeeplinkHash(), 3)
                                        DeeplinkHandler.openDeeplink(context, surveyMonkeyHash.getData().getDeeplink(),
                                                getDataManager().getLoggedInUserType())
                                    } else if (surveyMonkeyHash.getData().getType() == 0)
                                        getView().openSurvey(surveyMonkeyHash.getData().getSurveyHash())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }) {
                            if (!isViewAttached()) return@subscribe
                        })
    }

    /**
     * Turns each permission into one boolean-or-status field named by its key. An empty list gives
     * {}, and a repeated key keeps the last status, because JsonObject replaces existing members.
     */
    fun buildResellPermissionPayload(data: ArrayList<ResellPermissionModel>): JsonObject {
        val body = JsonObject()
        data.forEach {
            body.addProperty(it.getKey(), it.getStatus())
        }
        return body
    }

    /**
     * Sends the permission map for one course. On success it shows the message and reloads the
     * details. On failure the original list is saved for retry.
     */
    override fun updateSharedPermissions(courseId: Int, sharedPermissions: ArrayList<ResellPermissionModel>) {
        if (!isViewAttached()) return

        getView().showLoading()
        getCompositeDisposable().add(getDataManager().updateSharedPermissions(
                getDataManager().getAccessToken(), courseId, buildResellPermissionPayload(sharedPermissions))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().showToast(it.getMessage())
                    getView().refreshCourseDetails()
                }) p@{
                    if (!isViewAttached()) return@p
                    getView().hideLoading()
                    val exception = it as? RetrofitException
                    if (exception?.getErrorCode() != 406) {
                        val params = Bundle()
                        params.putInt(PARAM_COURSE_ID, courseId)
                        params.putParcelableArrayList(PARAM_SHARED_PERM, sharedPermissions)
                        handleError(exception, params, API_UPDATE_SHARED_PERM)
                    }
                })
    }

    /**
     * Fetches the tab order for a batch code and passes the response as-is to
     * onBatchTabsOrderFetched. A retry falls back to an empty code if the key is missing.
     */
    fun getBatchTabsOrder(batchCode: String) {
        getView().showLoading()
        getCompositeDisposable().add(getDataManager().getBatchTabsOrder(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().onBatchTabsOrderFetched(it)
                }) p@{
                    if (!isViewAttached()) return@p
                    getView().hideLoading()
                    val exception = it as? RetrofitException
                    if (exception?.getErrorCode() != 406) {
                        val params = Bundle()
                        params.putString(PARAM_BATCH_CODE, batchCode)
                        handleError(exception, params, API_GET_BATCH_TAB_ORDER)
                    }
                })
    }

    /**
     * Fetches the tabs for a batch id without showing loading first, though both callbacks call
     * hideLoading.
     */
    override fun getBatchTabs(batchId: Int) {
        if (!isViewAttached()) return

        getCompositeDisposable().add(getDataManager().getBatchTabs(
                getDataManager().getAccessToken(),
                batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().onBatchTabsFetched(it)
                }) p@{
                    if (!isViewAttached()) return@p
                    getView().hideLoading()
                    val exception = it as? RetrofitException
                    if (exception?.getErrorCode() != 406) {
                        val params = Bundle()
                        // The batch id is stored under the course-id key, which is the key
                        // onRetryClicked reads for this tag.
                        params.putInt(PARAM_COURSE_ID, batchId)
                        handleError(exception, params, API_GET_BATCH_TAB)
                    }
                })
    }
}
