/*
 * Presenter for a course overview screen. Most public methods first check that a view is attached,
 * then start one Rx request through DataManager on the io scheduler and add it to the
 * CompositeDisposable. Each result or error comes back on the ui scheduler to a private handler
 * that updates mvpView. Upcoming lives and coupons share one paging state (pageSize, pageOffset,
 * hasMore, pageLoading), so a refresh resets the offset before the request is built, and each full
 * page moves it forward by pageSize. Coupon, price, redeem, reverse and best-coupon calls send a
 * JSON body with a GraphQL text from a field and a variables object carrying the user's token.
 * Failed overview, add-to-library and live-session calls store their arguments in a Bundle under a
 * key so that retryFailedRequest can repeat them.
 */
package app.videostore.overview.presenter

import android.os.Bundle

import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter

import app.data.DataManager
import app.data.local.ContentItem
import app.utils.AppConstants
import app.utils.DurationUtils
import app.utils.rx.SchedulerProvider
import app.ui.common.utils.StringUtils

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

/**
 * V is bound to CourseOverviewView so that mvpView exposes the screen callbacks used below. The
 * DataManager, the schedulers and the CompositeDisposable go to BasePresenter, and every
 * subscription made here is added to that CompositeDisposable.
 */
class CourseOverviewPresenter<V : CourseOverviewView> @Inject constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CourseOverviewPresenterContract<V> {

    /**
     * Set to true when a paged load of upcoming lives or coupons starts, and read back through
     * getLoading.
     */
    private var pageLoading: Boolean = false
    /**
     * Becomes false once a page returns fewer than pageSize items; resetPaging sets it back to
     * true.
     */
    private var hasMore: Boolean = true

    /**
     * Page length sent as limit for coupons and lives, and also the threshold that decides whether
     * another page may exist. With 20, a page of 20 items keeps paging open and a page of 19 ends
     * it.
     */
    var pageSize = 20
    /**
     * Offset of the next page. It starts at 0 and grows by pageSize after every full page, so
     * after two full pages the third request uses offset 40. Lives and coupons read the same
     * value, so a refresh of either one restarts paging for both.
     */
    var pageOffset = 0

    /**
     * GraphQL text that buildCouponsBody sends for tutors. It asks for the course price and a page
     * of the tutor's coupons for one course, plus a one-item hashCoupons list. The mapper block
     * after the query treats a non-empty hashCoupons as having coupons and copies the
     * tutor_<id>_coupons_total entry into totalCount.
     */
    var tutorCouponsQuery: String = """query (${'$'}token: String!, ${'$'}limit: Int, ${'$'}offset: Int ,${'$'}courseId:String!) {
 withAuth(token:${'$'}token) {
user {
   region
   language
  coursePrice(courseIds : [${'$'}courseId], primaryCourseId:"", isBundlingCourse: false){
   name
   id
   ifFeeHandledByTutor
   handlingFactor
   redeemableAmount
   discount
   price
  }
  tutor {
   id
   hashCoupons : coupons(limit:1, offset:0){
    id 
   }
   coupons(limit:${'$'}limit, offset:${'$'}offset, courseIds:[${'$'}courseId]) {
     id
     code
     name
     amount
     discountType
     couponType
     maxAmount
     totalLimit
     userLimit
     startDateTime
     endDateTime
     courseIds
     isApplicableToAllCourses
      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)
      redeemCount(notInState: REVERSED,isTotalCount: false)
}}}}}
mapper<safejs-  
if (data) {
const hashCoupon = data.withAuth.user.tutor.hashCoupons.length > 0;
const totalCount = data["tutor_"+data.withAuth.user.tutor.id+"_coupons_total"]
data = courseOverview(data.withAuth.user.tutor.coupons, data.withAuth.user.coursePrice, totalCount, false, hashCoupon,"primaryCourseId", 0, data.withAuth.user.region, data.withAuth.user.language);
if (data) {
data.totalCount = totalCount; }}
-js>
"""

    /**
     * Student version for buildCouponsBody. It asks for the student's coupons for the course, the
     * invisible coupon count and the CLAIMED redeems. The mapper takes only the first redeem, or a
     * null coupon and id when there is none, and adds totalCount and inVisibleCouponCount to the
     * result.
     */
    var studentCouponsQuery: String = """query (${'$'}token: String!, ${'$'}limit: Int, ${'$'}offset: Int ,${'$'}courseId:String) {
 withAuth(token:${'$'}token) {
user {
   region
   language
  id
  student {
   id
   inVisibleCouponCount(courseId: ${'$'}courseId)
   coupons(limit:${'$'}limit, offset:${'$'}offset, courseIds:[${'$'}courseId]) {
     id
     code
     name
     amount
     discountType
     couponType
     maxAmount
     totalLimit
     startDateTime
     endDateTime
     courseIds
     isApplicableToAllCourses
}}
  redeems(courseIds:[${'$'}courseId], state: CLAIMED){ 
   id
   coupon{
     id
     code
     name
     amount
     discountType
     couponType
     maxAmount
     totalLimit
     startDateTime
     endDateTime
     courseIds
     isApplicableToAllCourses
    }
}}}}
mapper<safejs-  
const inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;
const redeems = data.withAuth.user.redeems &&  data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0] : {coupon: null, id: null};
const totalCount = data["student_"+data.withAuth.user.student.id+"_coupons_total"];
data = couponApplyAndRemove(data.withAuth.user.student.coupons, redeems.coupon, redeems.id, totalCount, data.withAuth.user.region, 0, data.withAuth.user.language);
if (data) {
data.totalCount = totalCount;data.inVisibleCouponCount = inVisibleCouponCount; }
-js>
"""

    /**
     * Sent by loadCoursePrice. It asks for price data for the course together with the student's
     * claimed redeems. The mapper passes on only the first redeemed coupon, and when a redeem id
     * exists it writes that id onto both the label and the first coupon.
     */
    var coursePriceQuery: String = """query (${'$'}token: String!, ${'$'}courseId:String!, ${'$'}primaryCourseId: String, ${'$'}isBundlingCourse: Boolean) {
 withAuth(token:${'$'}token) {
user {
   region
   language
  coursePrice(courseIds: [${'$'}courseId], primaryCourseId: ${'$'}primaryCourseId, isBundlingCourse: ${'$'}isBundlingCourse){
   id
   handlingFactor
   ifFeeHandledByTutor
   redeemableAmount
   discount
   price
   name
  }
  student{
     hashCoupons : coupons(limit:1,offset: 0){
       id
      }
      inVisibleCouponCount(courseId: ${'$'}courseId)
   }
  redeems(courseIds: [${'$'}courseId], state: CLAIMED){ 
    id
   coupon{
     id
     code
     name
     amount
     discountType
     couponType
     maxAmount
     totalLimit
     userLimit
     startDateTime
     endDateTime
     courseIds
      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)
      redeemCount(notInState: REVERSED,isTotalCount: false)
     isApplicableToAllCourses
    }
   }
 }}}
mapper<safejs-  
const hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;
const inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;
const coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;
const redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0].id : null;
data = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon, null, inVisibleCouponCount, data.withAuth.user.region, data.withAuth.user.language);
if (redeemId) {
data.label.redeemId = redeemId ;
data.coupons[0].coupon.redeemId = redeemId }
-js>
"""

    /**
     * Mutation sent by applyCoupon to redeem a code for one course. redemptionId comes from
     * buildRedeemVariables, which leaves it out when blank. The mapper returns the redeem result,
     * or null when the coupon field is absent.
     */
    var redeemMutation: String = """mutation(${'$'}token: String!,${'$'}code: String!, ${'$'}courseId: String, ${'$'}redeemId: String){
  mutationWithAuth(token:${'$'}token){
    update{
      coupon(code:${'$'}code){
        redeem(courseIds:[${'$'}courseId],redemptionId: ${'$'}redeemId, isBundlingCourse: false){
        id
      }
    }
  }
}}
mapper<safejs-
data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.redeem : null  ;
-js>"""

    /**
     * Mutation sent by reverseCoupon to reverse one redemption by id. The mapper yields the
     * reverse result with its id and state, or null when no coupon came back.
     */
    var reverseMutation: String = """mutation(${'$'}token: String!,${'$'}code: String!,${'$'}redemptionId: String){
  mutationWithAuth(token:${'$'}token){
    update {
      coupon(code:${'$'}code){
        reverse(reason: "Reverse by Android user", redemptionId :${'$'}redemptionId) {
        id
        state
      }
    }
  }
}}
mapper<safejs-
data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.reverse : null  ;
-js>"""

    /**
     * Query sent by loadMaxDiscountCoupon, for students only. The mapper returns null data when
     * any level down to optimumCoupon is missing. Otherwise it lifts optimumCoupon to the top of
     * data and deletes withAuth.
     */
    var optimumCouponQuery: String = """query (${'$'}token: String!, ${'$'}courseIds: [String]!) {
  withAuth(token: ${'$'}token) {
    user {
      id
      student {
        id
        coupons(courseIds: ${'$'}courseIds) {
          name
          code
        }
        optimumCoupon(courseIds: ${'$'}courseIds) {
          coupon {
            code
            name
          }
          maxDiscount
          hasCoupon
        }
      }
    }
  }
}
mapper<safejs-
if(!(data && data.withAuth && data.withAuth.user && data.withAuth.user.student
&& data.withAuth.user.student.optimumCoupon)){
  return {data:null};
}
data.optimumCoupon = data.withAuth.user.student.optimumCoupon;
delete data.withAuth
-js>"""

    override fun getLoading(): Boolean {
        return pageLoading
    }

    override fun setLoading(value: Boolean) {
        pageLoading = value
    }

    /**
     * Lets the view decide whether to ask for the next page.
     */
    override fun getHasMore(): Boolean {
        return hasMore
    }

    fun setHasMore(value: Boolean) {
        hasMore = value
    }

    /**
     * Returns paging to the first page. Callers must run it before building a request, because
     * getUpcomingLives and buildCouponsVariables read pageOffset at call time.
     */
    fun resetPaging() {
        pageOffset = 0
        setHasMore(true)
    }

    /**
     * Marks loading, resets paging on refresh, then requests one page of upcoming lives for the
     * course. isExist is converted by StringUtils.toBooleanString, and pageSize and pageOffset are
     * read at this moment, so a refresh asks for offset 0.
     */
    override fun loadUpcomingLives(refresh: Boolean, courseId: Int, isExist: Boolean?) {
        if (!isViewAttached) {
            return
        }

        setLoading(true)
        if (refresh) {
            resetPaging()
        }
        compositeDisposable.add(dataManager.getUpcomingLives(dataManager.getToken(), courseId, StringUtils.toBooleanString(isExist), pageSize, pageOffset)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onUpcomingLivesLoaded(refresh, it)
                }, {
                    onUpcomingLivesError(it)
                }))
    }

    /**
     * Updates paging from the page size and passes the list to the view with the reset flag. When
     * the response or its list is null, nothing reaches the view and paging is left unchanged.
     */
    private fun onUpcomingLivesLoaded(reset: Boolean, listResponseModel: UpcomingListResponseModel?) {
        if (!isViewAttached) {
            return
        }
        listResponseModel?.upcomingDataModel?.upcomingLiveModelList?.let {
            // A short page of 15 with pageSize 20 ends paging and keeps the offset. A full page of
            // 20 keeps hasMore true and moves the offset from 0 to 20.
            if (it.size < pageSize) {
                setHasMore(false)
            } else {
                setHasMore(true)
                pageOffset += pageSize
            }

            mvpView.showUpcomingLives(reset, it)
        }
    }

    /**
     * Shows the RetrofitException message. Any other throwable, or a missing message, leads to an
     * empty toast text.
     */
    private fun onUpcomingLivesError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        val retrofitException = throwable as? RetrofitException
        mvpView.showToast(retrofitException?.errorMessage
                ?: "")
    }

    /**
     * Shows progress and requests the overview. The error handler receives the same three
     * arguments, so a failure can be retried with exactly the values used here.
     */
    override fun loadOverview(courseId: Int, toStoreEvent: Boolean, preferredPlan: Int?) {
        if (!isViewAttached) {
            return
        }

        mvpView.showProgress()
        compositeDisposable.add(dataManager.getCourseOverview(dataManager.getToken(), courseId, toStoreEvent, preferredPlan)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                onOverviewLoaded(it)
            }, {
                onOverviewError(courseId, toStoreEvent, preferredPlan, it)
            }))
    }

    /**
     * Hides progress and shows the overview model together with label states read from DataManager
     * at the moment of display.
     */
    private fun onOverviewLoaded(overviewResponse: GetOverviewModel) {
        if (!isViewAttached) {
            return
        }
        mvpView.hideProgress()
        val overviewLabelStates = dataManager.getOverviewStates()
        mvpView.showOverview(overviewResponse.overviewModel, overviewLabelStates )
    }

    /**
     * A 406 status shows the restricted screen with the server message. Any other failure goes to
     * handleApiError with a retry bundle; a non-Retrofit throwable counts as status 0.
     */
    private fun onOverviewError(courseId: Int, toStoreEvent: Boolean, preferredPlan: Int?, throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        mvpView.hideProgress()

        val retrofitException = throwable as? RetrofitException
        val responseCode = retrofitException?.statusCode ?: 0
        if (responseCode == 406) {
            mvpView.showRestricted(retrofitException?.errorMessage)
        } else {
            // The call's arguments go into the bundle so retryFailedRequest can repeat the call
            // under the "API_GET_OVERVIEW" key.
            val bundle = Bundle()
            bundle.putInt("PARAM_COURSE_ID", courseId)
            bundle.putBoolean("PARAM_TO_STORE_EVENT", toStoreEvent)
            // The key is written only for a non-null plan, so retryFailedRequest can rebuild a
            // null plan by checking whether the key is present.
            preferredPlan?.let { bundle.putInt("PARAM_PREFERRED_PLAN", it) }
            handleApiError(retrofitException, bundle, "API_GET_OVERVIEW")

        }


    }

    /**
     * Requests the course list from overviewUrl. currentTutorId is not sent; it is only handed to
     * the view together with the result.
     */
    override fun loadCourseList(currentTutorId: Int, overviewUrl: String) {
        compositeDisposable.add(dataManager.getCourseList(dataManager.getToken(), overviewUrl)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onCourseListLoaded(currentTutorId, it)
                }, {
                    onCourseListError(it)
                }))

    }

    private fun onCourseListLoaded(currentTutorId: Int, courseListModel: CourseListModel) {
        if (!isViewAttached) {
            return
        }
        mvpView.showCourseList(currentTutorId, courseListModel.courseList)
    }

    /**
     * Errors from the course list request are dropped, and the view is not told.
     */
    private fun onCourseListError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
    }

    /**
     * Sends courseId and status as the JSON body built by buildLikeBody.
     */
    override fun likeCourse(courseId: Int, status: Int) {
        if (!isViewAttached) {
            return
        }

        compositeDisposable.add(dataManager.updateLikeStatus(dataManager.getToken(), buildLikeBody(courseId, status))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onLikeUpdated(it)
                }, {
                    onLikeError(it)
                }))

    }

    /**
     * Shows the response message, then the new like status only when data is present.
     */
    private fun onLikeUpdated(response: LikeResponseModel) {
        if (!isViewAttached) {
            return
        }

        mvpView.showMessage(response.message)
        response.data?.let {
            mvpView.showLikeStatus(it.status)
        }
    }

    private fun onLikeError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
    }

    /**
     * Follows the same paging flow as loadUpcomingLives, but the request is a GraphQL body whose
     * query depends on the user's role. Paging is reset before buildCouponsBody runs, so on
     * refresh the body carries offset 0.
     */
    override fun loadCoupons(refresh: Boolean, courseId: Int) {
        if (!isViewAttached) {
            return
        }

        setLoading(true)
        if (refresh) {
            resetPaging()
        }
        compositeDisposable.add(dataManager.queryGraphQl(buildCouponsBody(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onCouponsLoaded(refresh, it)
                }, {
                    onCouponsLoadError(it)
                }))
    }

    /**
     * When errors are present, only the first error's message can be shown, and paging and the
     * list stay untouched. Otherwise paging advances by the coupon list size, and the whole model
     * goes to the view even when its data or list is null.
     */
    private fun onCouponsLoaded(reset: Boolean, courseCouponList: CourseCouponsModel?) {
        if (!isViewAttached) {
            return
        }
        courseCouponList?.errors?.let {
            // a missing message or the text "null" is not shown
            val errorMessage = it[0].message ?: "null"
            if (!errorMessage.equals("null", true)) {
                mvpView.showMessage(errorMessage)
            }
        } ?: run {
            courseCouponList?.data?.couponsList?.let {
                if (it.size < pageSize) {
                    setHasMore(false)

                } else {
                    setHasMore(true)
                    pageOffset += pageSize
                }

            }
            mvpView.showCouponsList(reset, courseCouponList)
        }
    }

    /**
     * Shows a generic string resource whatever the error was.
     */
    private fun onCouponsLoadError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        mvpView.showToast(ValmeraApplication.context.getString(R.string.something_went_wrong))
    }

    /**
     * Fetches the price and the current redeem through coursePriceQuery. Unlike loadCoupons, it
     * does not touch paging.
     */
    override fun loadCoursePrice(courseId: Int) {
        if (!isViewAttached) {
            return
        }

        compositeDisposable.add(dataManager.queryGraphQl(buildCoursePriceBody(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onCouponsFetched(it)
                }, {
                    onCouponsFetchError(it)
                }))

    }

    /**
     * Shows the first error message unless it is missing or equal to "null". Otherwise the model
     * goes to showCoupons.
     */
    private fun onCouponsFetched(courseCouponList: CourseCouponsModel?) {
        if (!isViewAttached) {
            return
        }

        courseCouponList?.errors?.let {
            // a missing message or the text "null" is not shown
            val errorMessage = it[0].message ?: "null"
            if (!errorMessage.equals("null", true)) {
                mvpView.showMessage(errorMessage)
            }
        } ?: run {
            mvpView.showCoupons(courseCouponList)
        }
    }

    /**
     * A non-Retrofit throwable gives a null message to showMessage.
     */
    private fun onCouponsFetchError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        val retrofitException = throwable as? RetrofitException
        mvpView.showMessage(retrofitException?.errorMessage)
    }

    /**
     * Redeems couponCode for the course, sending a non-blank redeemId along. Progress stays
     * visible until one of the two handlers hides it.
     */
    override fun applyCoupon(couponCode: String, courseId: Int, redeemId: String?) {
        if (!isViewAttached) {
            return
        }

        mvpView.showProgress()
        compositeDisposable.add(dataManager.mutateGraphQl(buildRedeemBody(courseId, couponCode, redeemId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onCouponApplied(couponCode, it)
                }, {
                    onApplyCouponError(it)
                }))
    }

    /**
     * GraphQL errors arrive inside a successful response, so they are checked here and the first
     * message is shown. Without errors, the view gets the code and the new redemption id, which is
     * null if data is missing.
     */
    private fun onCouponApplied(couponCode: String, response: CourseCouponApplyModel?) {
        if (!isViewAttached) {
            return
        }
        mvpView.hideProgress()

        response?.errors?.let {
            mvpView.showMessage(it[0].message)
        } ?: run {
            mvpView.onCouponApplied(couponCode, response?.data?.id)
        }
    }

    /**
     * Handles failures at the transport level: it hides progress and shows the Retrofit message.
     */
    private fun onApplyCouponError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        mvpView.hideProgress()
        val retrofitException = throwable as? RetrofitException
        mvpView.showMessage(retrofitException?.errorMessage)
    }

    /**
     * Asks for the best coupon for this course. Failures are discarded by onNoOpError.
     */
    override fun loadMaxDiscountCoupon(courseId: Int) {
        if (!isViewAttached) {
            return
        }

        compositeDisposable.add(dataManager.getMaxDiscountCoupon(buildOptimumCouponBody(courseId))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe ({
                onMaxDiscountCouponLoaded(it)
            }, {
                onNoOpError(it)
            }))

    }

    /**
     * Passes the response, which may be null, straight to the view.
     */
    private fun onMaxDiscountCouponLoaded(response: CourseMaxDiscountCouponModel?) {
        mvpView.showMaxDiscountCoupon(response)

    }

    /**
     * Reverses the redemption identified by redemptionId for couponCode. Progress stays shown
     * until the result or the error arrives.
     */
    override fun reverseCoupon(couponCode: String, redemptionId: String) {
        if (!isViewAttached) {
            return
        }

        mvpView.showProgress()
        compositeDisposable.add(dataManager.mutateGraphQl(buildReverseBody(redemptionId, couponCode))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onCouponReversed(couponCode, it)
                }, {
                    onCouponReverseError(it)
                }))
    }

    /**
     * Uses the same error check as onCouponApplied. On success the view gets the code and the id
     * from the reverse result.
     */
    private fun onCouponReversed(couponCode: String, response: CourseCouponApplyModel?) {
        if (!isViewAttached) {
            return
        }
        mvpView.hideProgress()

        response?.errors?.let {
            mvpView.showMessage(it[0].message)
        } ?: run {
            val dataModel = response?.data
            mvpView.onCouponReversed(couponCode, dataModel?.id)
        }
    }

    private fun onCouponReverseError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        mvpView.hideProgress()
        val retrofitException = throwable as? RetrofitException
        mvpView.showMessage(retrofitException?.errorMessage)
    }

    /**
     * Stores the id through DataManager; no request is made.
     */
    override fun saveSelectedId(id: String) {
        dataManager.setSelectedId(id)
    }

    /**
     * Builds the {query, variables} object for the reverse mutation.
     */
    fun buildReverseBody(redemptionId: String?, couponCode: String?): JsonObject {
        return JsonObject().apply {
            addProperty("query", reverseMutation)
            add("variables", buildReverseVariables(redemptionId, couponCode))
        }
    }

    fun buildReverseVariables(redemptionId: String?, couponCode: String?): JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.getToken())
            // Gson writes a null id or code as JSON null rather than leaving the key out.
            addProperty("redemptionId", redemptionId)
            addProperty("code", couponCode)
        }
    }

    /**
     * Builds the redeem body from the mutation text and the variables built below.
     */
    fun buildRedeemBody(courseId: Int, couponCode: String?, redeemId: String?): JsonObject {
        return JsonObject().apply {
            addProperty("query", redeemMutation)
            add("variables", buildRedeemVariables(courseId, couponCode, redeemId))
        }
    }

    fun buildRedeemVariables(courseId: Int, couponCode: String?, redeemId: String?): JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.getToken())
            // courseId is sent as a string because the mutation declares the variable as String.
            addProperty("courseId", courseId.toString())
            addProperty("code", couponCode)
            // Only a non-blank redeemId is sent. null, "" or "  " leave the key out, so the
            // mutation runs without a redemptionId.
            if (redeemId != null && !redeemId.trim().isBlank()) {
                addProperty("redeemId", redeemId)
            }
        }
    }

    /**
     * Plain body for addCourseToLibrary, with courseId as a number.
     */
    fun buildCourseIdBody(courseId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("courseId", courseId)
        }
    }

    /**
     * Request body for loadCoupons, carrying the current paging values in its variables.
     */
    fun buildCouponsBody(courseId: Int): JsonObject {
        return JsonObject().apply {
            // Tutors get the tutor coupon query, students their own coupon query; for any other
            // role the body has variables but no "query" field.
            if (isTutor())
                addProperty("query", tutorCouponsQuery)
            else if (isStudent())
                addProperty("query", studentCouponsQuery)
            add("variables", buildCouponsVariables(courseId))
        }
    }

    /**
     * The variables read pageSize and pageOffset at build time, so a request made after one full
     * page of 20 uses offset 20. courseId is a string to match the query variable type.
     */
    fun buildCouponsVariables(courseId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.getToken())
            addProperty("limit", pageSize)
            addProperty("offset", pageOffset)
            addProperty("courseId", courseId.toString())
        }
    }

    /**
     * Builds the body for loadCoursePrice from coursePriceQuery and the variables below.
     */
    fun buildCoursePriceBody(courseId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("query", coursePriceQuery)
            add("variables", buildCoursePriceVariables(courseId))
        }
    }

    /**
     * primaryCourseId repeats the same course id, and isBundlingCourse is always false.
     */
    fun buildCoursePriceVariables(courseId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.getToken())
            addProperty("courseId", courseId.toString())
            addProperty("primaryCourseId", courseId.toString())
            addProperty("isBundlingCourse", false)
        }
    }

    /**
     * Body with a numeric courseId and status, sent by likeCourse.
     */
    fun buildLikeBody(courseId: Int, status: Int): JsonObject {
        return JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("status", status)
        }
    }

    /**
     * Only students get the query field; any other role sends the variables alone.
     */
    fun buildOptimumCouponBody(courseId: Int): JsonObject {
        return JsonObject().apply {
            if (isStudent())
                addProperty("query", optimumCouponQuery)
            add("variables", buildOptimumCouponVariables(courseId))
        }
    }

    /**
     * courseIds is a one-element array holding the id as a string, so 42 becomes ["42"].
     */
    fun buildOptimumCouponVariables(courseId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.getToken())
            val array = JsonArray()
            array.add(courseId.toString())
            add("courseIds", array)
        }
    }

    /**
     * Maps a content model to a ContentItem of type VIDEO for local storage. It copies the
     * playback limits and sets every download field to -1 or "-1".
     */
    fun buildContentItem(content: ContentBaseModel, courseId: Int): ContentItem {
        // The duration comes from parsing content.duration. If parsing throws, the stored
        // millisecond value is used instead.
        val duration: Long = try {
            DurationUtils.parseDurationToMillis(content.duration)
        } catch (e: Exception) {
            content.durationInMiliSecond
        }
        // A null status becomes -1, and the numeric content id is stored as a string.
        return ContentItem(content.id.toString(), content.name, content.description, content.status ?: -1,
                AppConstants.ContentType.VIDEO.value.toString(), content.url, courseId, content.vidKey, duration).apply {
            host = content.host
            lastSeek = content.lastSeek
            // A null available count becomes -1.
            videoCountAvailable = content.videoCountAvailable ?: -1
            videoDurationAvailable = content.videoDurationAvailable
            videoMaxDuration = content.videoMaxDuration
            videoMaxCount = content.videoMaxCount
            // a maximum of -1 means no limit
            videoCountLimited = if (content.videoMaxCount == -1) 0 else 1
            videoDurationLimited = if (content.videoMaxDuration == -1L) 0 else 1
            securedDownloads = content.securedDownloads
            // Download state and ids start as -1, and the location and source fields as the string
            // "-1".
            downloadStatus = -1
            downloadId = -1L
            localUrl = "-1"
            filePath = "-1"
            sourceName = "-1"
            sourceId = "-1"
        }
    }

    /**
     * Builds the item and hands it to DataManager.saveContent; no network call is made here.
     */
    override fun addContent(content: ContentBaseModel, courseId: Int) {
        val download = buildContentItem(content, courseId)
        dataManager.saveContent(download)
    }

    /**
     * Posts the course id. A failure is set up for retry under API_ADD_COURSE_TO_LIBRARY, and
     * success calls onCourseAdded.
     */
    override fun addCourseToLibrary(courseId: Int) {
        compositeDisposable.add(dataManager.addCourseToLibrary(dataManager.getToken(), buildCourseIdBody(courseId))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                onAddToLibrarySuccess(it)
            }, {
                onAddToLibraryError(courseId, it)
            }))
    }

    /**
     * Delegates the index lookup to DataManager.
     */
    override fun getCourseIndex(id: String): Int {
        return dataManager.getCourseIndex(id)
    }

    /**
     * Only tells the view that the course was added; the response body is not read.
     */
    private fun onAddToLibrarySuccess(baseResponseModel: BaseResponseModel) {
        if (!isViewAttached) {
            return
        }

        mvpView.onCourseAdded()
    }

    /**
     * Hides progress and passes a bundle holding the course id to handleApiError, so
     * retryFailedRequest can call addCourseToLibrary again.
     */
    private fun onAddToLibraryError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        mvpView.hideProgress()
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        handleApiError(throwable as? RetrofitException, bundle, "API_ADD_COURSE_TO_LIBRARY")
    }

    /**
     * Replays a failed call from the bundle made by its error handler; the key picks which call
     * runs. An unknown or null key does nothing, and each known key needs a non-null bundle.
     */
    override fun retryFailedRequest(bundle: Bundle?, keyParam: String?) {
        when (keyParam) {
            "GET_AGORA_SESSION" -> {
                // Reads back the session id and scd that the live-session error handlers wrote.
                val sessionId = bundle!!.getInt("PARAM_SESSION_ID")
                val scd = bundle.getBoolean("PARAM_SESSION_SCD")
                fetchLiveSession(sessionId, scd)
            }
            "API_GET_OVERVIEW" -> {
                // A preferred plan is in the bundle only when the failed call had one.
                val toStore = bundle!!.getBoolean("PARAM_TO_STORE_EVENT", false)
                val preferredPlan = if (bundle.containsKey("PARAM_PREFERRED_PLAN")) bundle.getInt("PARAM_PREFERRED_PLAN") else null
                loadOverview(bundle.getInt("PARAM_COURSE_ID"), toStore, preferredPlan)
            }
            "API_ADD_COURSE_TO_LIBRARY" -> addCourseToLibrary(bundle!!.getInt("PARAM_COURSE_ID"))
        }
    }

    /**
     * Discards the error without touching the view.
     */
    private fun onNoOpError(e: Throwable?) {}

    /**
     * Students use the student live-session endpoint, and any other role uses the tutor one. Both
     * post the session id, and scd is passed through to the view and into the retry bundle.
     */
    fun fetchLiveSession(sessionId: Int, scd: Boolean) {
        if (isStudent())
            compositeDisposable.add(dataManager.getLiveSessionStudent(dataManager.getToken(), buildLiveSessionBody(sessionId))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onLiveSessionCreated(scd, it)
                    }, {
                        onAgoraSessionError(sessionId, scd, it)
                    }))
        else {
            compositeDisposable.add(dataManager.getLiveSessionTutor(dataManager.getToken(), buildLiveSessionBody(sessionId))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onLiveSessionFetched(scd, it)
                    }, {
                        onAgoraSessionFetchError(sessionId, scd, it)
                    }))
        }
    }

    /**
     * Failure on the tutor side. A 406 shows the restricted screen; anything else goes to
     * handleApiError for retry under GET_AGORA_SESSION, with the session id and scd.
     */
    private fun onAgoraSessionFetchError(sessionId: Int, scd: Boolean, throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        val retrofitException = throwable as? RetrofitException
        val responseCode = retrofitException?.statusCode
                ?: 0
        if (responseCode == 406) {
            mvpView.showRestricted(retrofitException?.errorMessage)
        } else {
            val bundle = Bundle()
            bundle.putInt("PARAM_SESSION_ID", sessionId)
            bundle.putBoolean("PARAM_SESSION_SCD", scd)
            handleApiError(retrofitException, bundle, "GET_AGORA_SESSION")
        }
    }

    /**
     * Shows the session only when data is present; null data does nothing.
     */
    private fun onLiveSessionFetched(scd: Boolean, response: CreateLiveSessionResponseModel) {
        if (!isViewAttached) {
            return
        }

        response.data?.let {
            mvpView.showLiveSession(it, scd)
        }
    }

    /**
     * Body with the numeric liveSessionId, used for both roles.
     */
    fun buildLiveSessionBody(sessionId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("liveSessionId", sessionId)
        }
    }

    /**
     * Failure on the student side, handled the same way as onAgoraSessionFetchError, so both roles
     * retry through the same key.
     */
    private fun onAgoraSessionError(sessionId: Int, scd: Boolean, throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        val retrofitException = throwable as? RetrofitException
        val responseCode = retrofitException?.statusCode
                ?: 0
        if (responseCode == 406) {
            mvpView.showRestricted(retrofitException?.errorMessage)
        } else {
            val bundle = Bundle()
            bundle.putInt("PARAM_SESSION_ID", sessionId)
            bundle.putBoolean("PARAM_SESSION_SCD", scd)
            handleApiError(retrofitException, bundle, "GET_AGORA_SESSION")
        }
    }

    /**
     * Success path on the student side, with the same display as onLiveSessionFetched.
     */
    private fun onLiveSessionCreated(scd: Boolean, response: CreateLiveSessionResponseModel) {
        if (!isViewAttached) {
            return
        }

        response.data?.let {
            mvpView.showLiveSession(it, scd)
        }
    }
}
