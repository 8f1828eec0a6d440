/*
 * Declares the app's HTTP API as a Retrofit interface. Each abstract method stands for one
 * request, and Retrofit builds the implementation that turns the annotations into method, path,
 * headers, query string and body. Callers pass an access token, which goes out as the
 * x-access-token header (x-cms-access-token on the four test/ paths), together with path pieces,
 * query values and mostly Gson JsonObject bodies. The converter decodes each reply into the model
 * named in the signature. Most methods return a cold RxJava 2 Observable: nothing is sent until
 * something subscribes, and each subscription sends a fresh request. The interface keeps no state,
 * so nothing here forces an order between calls.
 */
package app.network.api

import androidx.lifecycle.LiveData

import co.valmera.app.data.model.meltedor.createSessionRM.CreateOVLiveSessionResponseModel
import co.valmera.app.data.model.meltedor.models.getExistingSession.GetExistingSessionResponseModel
import co.valmera.app.data.model.attendance.GetAttendanceModel
import co.valmera.app.data.model.attendance.StudentAttendanceModel
import co.valmera.app.data.model.base.AddCoownerResponseV2
import co.valmera.app.data.model.base.AuthTokenModel
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.ForceUpdateModel
import co.valmera.app.data.model.base.NameIdModel
import co.valmera.app.data.model.base.NameIdModelV1
import co.valmera.app.data.model.batch.batchtiming.BatchTimingModel
import co.valmera.app.data.model.batch.list.BatchBaseListModel
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.list.BatchListModel
import co.valmera.app.data.model.batch.list.GetBatchesModel
import co.valmera.app.data.model.batch.list.ResourceStatusResponseModel
import co.valmera.app.data.model.batch.list.TotalBatchesModel
import co.valmera.app.data.model.batch.settings.BatchSettingsModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.batchV2.ArchiveBatchesResponse
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.valmera.app.data.model.callnhelp.CallbackRequestResponse
import co.valmera.app.data.model.caretaker.GetCaretakersModel
import co.valmera.app.data.model.caretaker.GetTutorsModel
import co.valmera.app.data.model.chat.ChatContactApiModel
import co.valmera.app.data.model.chat.CreateConversationResponse
import co.valmera.app.data.model.chatV2.CategoryPostResponseModel
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.chatV2.ChatUsersResponseModel
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse
import co.valmera.app.data.model.chatV2.ConversationModelV2
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.data.model.chatV2.ReportAbusiveChat
import co.valmera.app.data.model.chatV2.ReportConversationModel
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.data.model.cms.solutions.TestSolutionResponse
import co.valmera.app.data.model.cms.submit.SubmitTestResponse
import co.valmera.app.data.model.cms.test.TestGetResponse
import co.valmera.app.data.model.cms.test.TestInstructionsResponse
import co.valmera.app.data.model.common.SurveyMonkey.SurveyMonkeyHash
import co.valmera.app.data.model.counselling.CounsellingModel
import co.valmera.app.data.model.credit.CreditInfoModel
import co.valmera.app.data.model.credit.CreditsModel
import co.valmera.app.data.model.credit.SmsRechargeResponseModel
import co.valmera.app.data.model.dynamicStore.FetchStoreTabsResponseModel
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.Continue.ContinueBaseResponseModel
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardBaseResponseModel
import co.valmera.app.data.model.wellenia.EmptyResource.EmptyResourceBaseResponseModel
import co.valmera.app.data.model.wellenia.Feedback.FeedbackBaseResponseModel
import co.valmera.app.data.model.wellenia.Fixed.FixedBaseResponseModel
import co.valmera.app.data.model.wellenia.FocusContent.FocusContentBaseResponseModel
import co.valmera.app.data.model.wellenia.Info.InfoBaseResponseModel
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel
import co.valmera.app.data.model.wellenia.PaymentCarousel.PaymentCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextBaseResponseModel
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardBaseResponseModel
import co.valmera.app.data.model.wellenia.TextList.TextListBaseResponseModel
import co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNewResponse
import co.valmera.app.data.model.wellenia.courseIn.CategoryDataModel
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackBaseResponseModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardResposeModel
import co.valmera.app.data.model.wellenia.gamesListing.GamesCardResposeModel
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoResponseModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoCardResposeModel
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesMainResponseModel
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesNewResponseModel
import co.valmera.app.data.model.wellenia.onboarding.OnboardingProcessModel
import co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicScheduleCardResponseModel
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel
import co.valmera.app.data.model.wellenia.safetynet.SafetyNetBaseResponseModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesResponseModel
import co.valmera.app.data.model.wellenia.webview.WebViewBaseResponseModel
import co.valmera.app.data.model.enquiry.EnquiryHistoryList
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel
import co.valmera.app.data.model.enquiry.EnquiryListModel
import co.valmera.app.data.model.enquiry.GetTutorResponse
import co.valmera.app.data.model.feedback.CustomerFeedbackResponseModel
import co.valmera.app.data.model.freeresources.FolderDetailModel
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse
import co.valmera.app.data.model.freeresources.NewAddedTagModel
import co.valmera.app.data.model.freeresources.TagsListModel
import co.valmera.app.data.model.gradingSetting.GradeResponse
import co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.valmera.app.data.model.grow.posters.PostersModel
import co.valmera.app.data.model.grow.videos.CreateVideoTemplateResponseModel
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.valmera.app.data.model.grow.videos.MyVideosTemplatesModel
import co.valmera.app.data.model.grow.videos.VideoCollateralFiltersResponse
import co.valmera.app.data.model.grow.videos.VideoTemplates
import co.valmera.app.data.model.hms.responseModel.HmsStreamUrlResponse
import co.valmera.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.valmera.app.data.model.homework.AssignmentDetailModel
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel
import co.valmera.app.data.model.homework.AssignmentStudentModel
import co.valmera.app.data.model.homework.CreateHomeworkResponseModel
import co.valmera.app.data.model.homework.HomeworkListModel
import co.valmera.app.data.model.jwplayer.JWSignatureData
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse
import co.valmera.app.data.model.leaderboard.LeaderboardResponse
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.liveClasses.EndLiveClassResponseModel
import co.valmera.app.data.model.liveClasses.GetLiveSessionDetailsResponse
import co.valmera.app.data.model.liveClasses.LiveClassInfoResponseModel
import co.valmera.app.data.model.liveClasses.LiveClassListingResponseModel
import co.valmera.app.data.model.liveClasses.LiveDataResponseModel
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.liveClasses.SessionEndResponseModel
import co.valmera.app.data.model.liveClasses.courseList.CourseListResponseModel
import co.valmera.app.data.model.login_signup_otp.GenerateOtp
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.notices.edit.NoticeHistoryEditModel
import co.valmera.app.data.model.notices.history.GetAnnouncementResponseModel
import co.valmera.app.data.model.notices.history.NoticeHistoryModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.NotificationResponseModel
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel
import co.valmera.app.data.model.offline.OfflineActivityResponse
import co.valmera.app.data.model.parent.searchstudent.SearchStudentModel
import co.valmera.app.data.model.payments.SendReminderModel
import co.valmera.app.data.model.payments.TutorBankDetailsModel
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse
import co.valmera.app.data.model.payments.ezcredit.EzCreditSchemesResponse
import co.valmera.app.data.model.payments.feerecord.FeeRecordModel
import co.valmera.app.data.model.payments.settings.FeeSettingsModel
import co.valmera.app.data.model.payments.structure.FeeStructureModel
import co.valmera.app.data.model.payments.structure.FeeStructurePostModel
import co.valmera.app.data.model.payments.studentpayments.StudentSummaryModel
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel
import co.valmera.app.data.model.resources.AddBatchVideoResponseModel
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel
import co.valmera.app.data.model.resources.YoutubeItemModel
import co.valmera.app.data.model.s3Upload.UploadResponseModel
import co.valmera.app.data.model.s3Upload.UploadResponseModelProfile
import co.valmera.app.data.model.safetynet.DeviceAttestationResponse
import co.valmera.app.data.model.safetynet.SafetynetData
import co.valmera.app.data.model.signups.AllStudentsResponse
import co.valmera.app.data.model.signups.SignUpsModel
import co.valmera.app.data.model.sms.SmsCountModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.student.AddStudentErrorModel
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.data.model.student.dashboard.StudentBatchTestModel
import co.valmera.app.data.model.student.dashboard.StudentDashboardModel
import co.valmera.app.data.model.studentlist.StudentListModel
import co.valmera.app.data.model.studentlist.StudentsArrayModel
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.TabListResponseDataModel
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.model.tests.BatchTestModel
import co.valmera.app.data.model.tests.CreateTestOkModel
import co.valmera.app.data.model.tests.TopicsModel
import co.valmera.app.data.model.tests.practiceTest.CreatedPracticeTestResponse
import co.valmera.app.data.model.tests.stats.BatchStatsModel
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2
import co.valmera.app.data.model.tests.subjectiveTest.SubmitTestResponseModel
import co.valmera.app.data.model.timetable.TimetableEventModel
import co.valmera.app.data.model.tutorStudentdetails.StudentDetailsModel
import co.valmera.app.data.model.tutordashboard.AddFacultyContactsModel
import co.valmera.app.data.model.tutordashboard.TutorDashboardModel
import co.valmera.app.data.model.user.DeleteUserApiModel
import co.valmera.app.data.model.util.BlockedPackagesResponseModel
import co.valmera.app.data.model.videostore.categories.GetCategoriesModel
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.course.GetCourseDetailModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel
import co.valmera.app.data.model.videostore.storetabs.TabsListModel
import co.valmera.app.ui.common.videostore.batchdetail.overview.AddShipmentAddressModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel

import app.videostore.overview.presenter.CourseAddressListResponse
import app.videostore.overview.presenter.CourseAddressResponse
import app.videostore.filters.CourseFilterResponse
import app.cams.graph.CamsCountResponse
import app.cams.graph.CamsDataResponse
import app.cams.graph.CamsGraphResponse
import app.cams.listing.CamsGraphListResponse
import app.fees.record.FeeRecordResponse

import app.main.core.ui.base.Resource

import com.google.gson.JsonObject
import com.google.gson.JsonElement

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit needs a call adapter for every return type used here: RxJava 2 Observable,
 * LiveData<Resource<...>>, plain Call and suspend functions, the last two being built in. It also
 * needs a converter that can read and write Gson JsonObject, JsonElement, org.json JSONObject and
 * the model classes. If no registered factory handles a method's return or body type, that method
 * fails with IllegalArgumentException the first time it is invoked, not when the interface is
 * created, unless eager validation is switched on.
 */
interface ApiService {

    @POST("v2/otp/generate")
    @Headers("Content-Type: application/json")
    fun generateOtp(@Body jsonObject: JsonObject?): Observable<GenerateOtp>

    /**
     * Returns the raw Gson tree instead of a model, so the caller reads fields by name. The ?
     * inside Observable<JsonObject?> only loosens Kotlin typing: RxJava 2 cannot emit null, so a
     * subscriber receives either a JsonObject or an error.
     */
    @POST("v3/guest/login")
    fun guestLogin(@Body jsonObject: JsonObject?): Observable<JsonObject?>

    /**
     * Decodes into the same GenerateOtp model as generateOtp. The outer ? on the return type makes
     * Kotlin callers use ?. or !!, even though Retrofit's proxy hands back an Observable object;
     * the same applies to every method here declared with a trailing ?.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/otp/retry")
    fun retryOtp(@Body jsonObject: JsonObject?): Observable<GenerateOtp?>?

    @POST("users/refreshAccessToken")
    fun refreshAccessToken(@Body jsonObject: JsonObject?): Call<AuthTokenModel?>?

    @Headers("Content-Type: application/json")
    @POST("v2/users/verify")
    fun verifyUser(@Body jsonObject: JsonObject?): Observable<JsonObject?>

    /**
     * This path starts with a slash, so Retrofit resolves it from the host root and drops any path
     * the base URL carries. verifyUser, written without a slash, is appended to the base URL's
     * path instead. With a base URL whose path is /api/, verifyUser goes to /api/v2/users/verify
     * while this goes to /v2/users/register on the same host. The same rule decides every
     * leading-slash path in this interface.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/users/register")
    fun registerUser(@Body jsonObject: JsonObject?): Observable<JsonObject?>

    @GET("/v2/orgCat/get")
    fun getOrgCategories(@Header("x-access-token") token: String?, @Query("pcIds") pcIds: String?): Observable<CategoryResponseModel>

    /**
     * The JsonObject is sent exactly as the caller built it. Retrofit checks no field names or
     * types, so the body's shape rests on the callers.
     */
    @POST("/v2/orgCat/map")
    fun mapCategory(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CategoryPostResponseModel>

    /**
     * With a null token the request goes out with no x-access-token header at all, not with an
     * empty one.
     */
    @GET("v2/org/details")
    fun getOrgDetails(@Header("x-access-token") token: String?): Observable<OrgDetailsResponse>

    /**
     * Decodes into the shared BaseResponseModel that many write calls here return. Gson ignores
     * reply fields the model does not declare, so a caller that needs more has to change the
     * return type.
     */
    @POST("v2/tutors/register")
    fun registerTutor(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same path as getBatchesDetails and getBatchTotals. The three differ in the query parameters
     * they send and in the model Gson decodes the reply into. Gson fills what matches the declared
     * type, leaves missing fields null or at their defaults, and throws JsonSyntaxException when a
     * field's JSON kind conflicts. Each method therefore has to be used where its model fits the
     * reply.
     */
    @GET("v2/batches/details")
    fun getTotalBatches(@Header("x-access-token") token: String?, @Query("tutorId") tutorId: String?, @Query("batchType") batchType: Int?): Observable<TotalBatchesModel>

    /**
     * batchCode is percent-encoded into the path, so a code containing a slash stays one segment,
     * sent as %2F. A null batchCode makes Retrofit throw IllegalArgumentException before sending,
     * because path values may not be null. The static Content-Type replaces the media type the
     * converter would put on the body.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batches/create/{batchCode}")
    fun createBatch(@Header("x-access-token") token: String?, @Body body: JsonObject?, @Path("batchCode") batchCode: String?): Observable<BaseResponseModel>

    /**
     * A GET carries no body, so Retrofit sends the static Content-Type as an ordinary request
     * header. ownerType is optional: a null value leaves only the path.
     */
    @GET("v2/batch/coowner/{batchCode}")
    @Headers("Content-Type: application/json")
    fun getBatchCoowner(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Query("ownerType") ownerType: Int?): Observable<NameIdModel>

    /**
     * Resolved from the host root because of the leading slash, not under the base URL's path.
     */
    @POST("/v2/batches/multiple/appDownloads")
    fun updateBatchAppDownloads(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Retrofit appends query parameters in declaration order and skips null ones. Take limit=20,
     * offset=0, search=null, sortBy=null, studentId=null, isArchive=1: the request is
     * v2/batches/details?limit=20&offset=0&isArchive=1. limit and offset are non-null Int, so they
     * are always sent. search is percent-encoded by Retrofit.
     */
    @GET("v2/batches/details")
    fun getBatchesDetails(@Header("x-access-token") token: String?, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("search") search: String?, @Query("sortBy") sortBy: String?,
                          @Query("studentId") studentId: Int?, @Query("isArchive") isArchive : Int?): Observable<BatchesListingModel>

    /**
     * PATCH sends only what the caller put into the body; nothing here reads or merges the current
     * batch first.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/{batchCode}/edit")
    fun updateBatch(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    @DELETE("batches/{batchCode}")
    @Headers("Content-Type: application/json")
    fun deleteBatch(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?): Observable<BaseResponseModel>

    @HTTP(hasBody = true, method = "DELETE", path = "v2/attachments")
    fun deleteAttachments(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * With the RxJava 2 adapter, a non-2xx status reaches the subscriber's onError as
     * retrofit2.HttpException rather than as a model. Only 2xx replies are decoded into
     * NewAddedTagModel. The same holds for every body-typed Observable in this interface.
     */
    @POST("v2/tags")
    fun addTag(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<NewAddedTagModel?>?

    @PATCH("profiles")
    @Headers("Content-Type: application/json")
    fun updateProfile(@Header("x-access-token") token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * Posts under v3. rechargeOrgSms near the end posts to v2/org/smsRecharge instead and decodes
     * into the shared BaseResponseModel.
     */
    @POST("v3/redeemCoins/smsRecharge")
    fun rechargeSms(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<SmsRechargeResponseModel>

    /**
     * Paging is offset-based and both values are non-null Int, so they are always in the query. A
     * caller stepping by 20 sends offset 0, then 20, then 40.
     */
    @GET("credits")
    fun getCredits(@Header("x-access-token") token: String?, @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<CreditsModel>

    /**
     * Every query value here is nullable, so any of them can be left out. isActive=1, type=null,
     * limit=10, offset=0, search=null gives ?isActive=1&limit=10&offset=0 after the batch path.
     */
    @GET("v2/batches/{batchCode}/students")
    @Headers("Content-Type: application/json")
    fun getBatchStudents(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Query("isActive") isActive: Int?,
                         @Query("type") type: String?, @Query("limit") limit: Int?, @Query("offset") offset: Int?, @Query("search") search: String?): Observable<StudentListModel>

    /**
     * Resolved from the host root. batchIdColl is a single string: if it holds several ids the
     * caller joins them, and Retrofit percent-encodes separators in query values, so a comma goes
     * out as %2C. tutorId and ownership are dropped when null.
     */
    @GET("/tutors/students")
    fun searchStudents(@Header("x-access-token") token: String?, @Query("limit") limit: Int?, @Query("offset") offset: Int?,
                       @Query("search") search: String?, @Query("ownership") ownership: Int?, @Query("tutorId") tutorId: Int?,
                       @Query("batchIdColl") batchIdColl: String?): Observable<SearchStudentModel>

    /**
     * Every reply, including a successful one, is decoded into AddStudentErrorModel, the only type
     * this method declares.
     */
    @POST("batches/{batchCode}/students")
    fun addBatchStudents(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Body request: JsonObject?): Observable<AddStudentErrorModel>

    @POST("parents/students")
    @Headers("Content-Type: application/json")
    fun createParentStudent(@Header("x-access-token") token: String?, @Body requestBody: JsonObject?): Observable<BaseResponseModel>

    /**
     * studentId is a non-null Int, so Kotlin rules out the null path value that would make
     * Retrofit throw. It is written into the path as its decimal text.
     */
    @POST("tutors/students/{studentId}/parents")
    @Headers("Content-Type: application/json")
    fun addStudentParent(@Header("x-access-token") token: String?, @Body requestBody: JsonObject?, @Path("studentId") studentId: Int): Observable<BaseResponseModel>

    /**
     * Values fill path segments by placeholder name, not by argument position. removeParent(t, 5,
     * 9) requests v2/tutors/remove/parent/5/9, with the student id first.
     */
    @DELETE("v2/tutors/remove/parent/{studentId}/{parentId}")
    fun removeParent(@Header("x-access-token") token: String?, @Path("studentId") studentId: Int, @Path("parentId") parentId: Int): Observable<BaseResponseModel>

    @POST("v2/attendance/feedback")
    fun submitAttendanceFeedback(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    @GET("v2/users?type=1")
    fun getAllStudents(@Header("x-access-token") token: String, @Query("limit") limit: Int?, @Query("offset") offset: Int?, @Query("search") search: String?, @Query("batchIdColl") batchIdColl: String?): Observable<AllStudentsResponse?>

    /**
     * Creates a class on v2/batch/class. updateBatchClass patches the same path, and
     * deleteBatchClass names the class id as a path segment.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batch/class")
    fun createBatchClass(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same path and body type as createBatchClass; only the HTTP verb, PATCH instead of POST,
     * tells the two apart.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batch/class")
    fun updateBatchClass(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @DELETE("v2/batch/class/{classId}")
    @Headers("Content-Type: application/json")
    fun deleteBatchClass(@Header("x-access-token") token: String?, @Path("classId") classId: Int): Observable<BaseResponseModel?>?

    @GET("v2/batch/subjects")
    @Headers("Content-Type: application/json")
    fun getCourseSubjects(@Header("x-access-token") token: String?, @Query("courseId") courseId: Int, @Query("batchId") batchId: Int): Observable<NameIdModel>

    /**
     * categoryId is a non-null Int and is always sent. The neighbouring getCourseSubjects likewise
     * always sends both courseId and batchId.
     */
    @GET("v2/batch/courses")
    @Headers("Content-Type: application/json")
    fun getBatchCourses(@Header("x-access-token") token: String?, @Query("categoryId") categoryId: Int): Observable<NameIdModel?>?

    @Headers("Content-Type: application/json")
    @POST("v2/batch/subject")
    fun createBatchSubject(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<NameIdModel>

    @HTTP(hasBody = true, method = "DELETE", path = "v2/videos")
    @Headers("Content-Type: application/json")
    fun deleteVideos(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * The trailing slash in the path is kept, so the request is v2/batch/class/ followed by
     * ?batchId=..&day=.., both non-null and always sent. The reply is decoded into
     * BatchTimingModel, the same type getBatchAttendanceTab uses.
     */
    @GET("v2/batch/class/")
    @Headers("Content-Type: application/json")
    fun getBatchIxdeTia(@Header("x-access-token") token: String?, @Query("batchId") batchId: Int, @Query("day") day: Int): Observable<BatchTimingModel?>?

    @GET("v2/attendance/tab/{batchId}")
    @Headers("Content-Type: application/json")
    fun getBatchAttendanceTab(@Header("x-access-token") token: String?, @Path("batchId") batchId: Int, @Query("attDate") attDate: String?, @Query("myClasses") myClasses: String?, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("search") search: String?): Observable<BatchTimingModel?>?

    @PATCH("v2/batches/markAttendance/{batchId}")
    @Headers("Content-Type: application/json")
    fun markAttendance(@Header("x-access-token") token: String?, @Path("batchId") batchId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("v2/attendance/tab/student/{batchId}")
    fun getStudentAttendance(@Header("x-access-token") token: String, @Path("batchId") batchId: Int?, @Query("studentId") studentId: Int?,
                             @Query("month") month: Int?, @Query("year") year: Int?, @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<StudentAttendanceModel>

    /**
     * Uses the attendance tab path of getBatchAttendanceTab but sends studentId, month and year
     * instead of attDate, and decodes into StudentAttendanceModel. getStudentAttendance reaches
     * the student sub-path with the same parameters. A null batchId still makes Retrofit throw
     * before sending, even though the Kotlin type allows it.
     */
    @GET("v2/attendance/tab/{batchId}")
    fun getStudentAttendanceBatch(@Header("x-access-token") token: String?,
                                  @Path("batchId") batchId: Int?,
                                  @Query("studentId") studentId: Int?,
                                  @Query("month") month: Int?,
                                  @Query("year") year: Int?,
                                  @Query("limit") limit: Int,
                                  @Query("offset") offset: Int): Observable<StudentAttendanceModel?>?

    @PATCH("v2/batches/attendance/remarks")
    @Headers("Content-Type: application/json")
    fun updateAttendanceRemarks(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("v2/batches/attendance/history/{batchId}")
    @Headers("Content-Type: application/json")
    fun getAttendanceHistory(@Header("x-access-token") token: String?, @Path("batchId") batchId: Int, @Query("attDate") attDate: String?, @Query("classId") classId: Int?): Observable<GetAttendanceModel?>?

    @POST("tutors/update/profile")
    fun updateTutorProfile(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @PATCH("tutors/events")
    fun updateTutorEvents(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @Headers("Content-Type: application/json")
    @POST("tutors/events")
    fun createTutorEvent(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @DELETE("tutors/events/{id}")
    fun deleteTutorEvent(@Header("x-access-token") token: String?, @Path("id") id: Int): Observable<BaseResponseModel?>?

    @PATCH("users/settings")
    @Headers("Content-Type: application/json")
    fun updateUserSettings(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("v2/events")
    fun getTimetableEvents(@Header("x-access-token") token: String?, @Query("date") date: String?, @Query("studentId") studentId: Int?, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("search") search: String?, @Query("filter") filter: String?, @Query("myClasses") myClasses: Int): Observable<TimetableEventModel?>?

    @DELETE("students/batches/{batchCode}/{studentId}")
    fun removeStudentBatch(@Header("x-access-token") token: String?, @Path("studentId") studentId: Int, @Path("batchCode") batchCode: String?): Observable<BaseResponseModel>

    /**
     * The students and their new status travel in the body. removeStudentBatch, above, names one
     * student and one batch in the path instead.
     */
    @PATCH("v2/batches/student/changeStatus")
    fun updateStudentBatchStatus(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("v2/notifications")
    fun createNotification(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same request as createNotification, returned as a Retrofit Call. The caller runs it with
     * execute() off the main thread or with enqueue(). One Call object can be executed only once,
     * and clone() gives a fresh one for a retry.
     */
    @POST("v2/notifications")
    fun createNotificationCall(@Header("x-access-token") token: String?, @Body body: JsonObject?): Call<BaseResponseModel>

    /**
     * notificationId fills the path. On the same path, markNotificationRead sends PUT with no body
     * and deleteNotification sends DELETE.
     */
    @PATCH("v2/notifications/{notificationId}")
    fun updateNotification(@Header("x-access-token") token: String?, @Path("notificationId") notificationId: Int, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Call twin of updateNotification. Here a non-2xx reply is not an error: it comes back as a
     * Response whose isSuccessful is false and whose body() is null, with the error payload in
     * errorBody().
     */
    @PATCH("v2/notifications/{notificationId}")
    fun updateNotificationCall(@Header("x-access-token") token: String?, @Path("notificationId") notificationId: Int, @Body body: JsonObject?): Call<BaseResponseModel?>?

    @GET("v2/notifications/landingPages")
    fun getLandingPages(@Header("x-access-token") token: String?): Observable<LandingScreenBaseResponseModel?>?

    @PUT("v2/notifications/{notificationId}")
    fun markNotificationRead(@Header("x-access-token") token: String?, @Path("notificationId") notificationId: Int): Observable<BaseResponseModel?>?

    @GET("v2/notifications")
    fun getNotifications(@Header("x-access-token") token: String?, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("type") type: String, @Query("studentId") studentId: Int?): Observable<NotificationResponseModel?>?

    @GET("v2/notifications/receivers/data")
    fun getNotificationRecipients(@Header("x-access-token") token: String?, @Query("type") type: String?): Observable<NotificationRecipientsModel?>?

    @GET("/v2/blockedPackages")
    fun getBlockedPackages(@Header("x-access-token") token: String?): Observable<BlockedPackagesResponseModel?>?

    @GET("students/dashboard/batches/{batchCode}")
    fun getStudentBatchTest(@Header("x-access-token") token: String?,
                            @Path("batchCode") batchCode: String?,
                            @Query("studentId") studentId: Int?): Observable<StudentBatchTestModel?>?

    @GET("students/dashboard")
    fun getStudentDashboard(@Header("x-access-token") token: String?, @Query("studentId") studentId: Int?): Observable<StudentDashboardModel?>?

    @Headers("Content-Type: application/json")
    @PATCH("batches/{batchCode}/requests")
    fun updateBatchRequests(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("students/batches/{batchCode}/requests")
    @Headers("Content-Type: application/json")
    fun requestBatchAccess(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Query("studentId") studentId: Int?): Observable<BaseResponseModel>

    /**
     * Returns the untyped Gson tree. Because GET has no body, the static Content-Type is sent as a
     * plain request header.
     */
    @GET("v2/users/details")
    @Headers("Content-Type: application/json")
    fun getUserDetails(@Header("x-access-token") token: String?): Observable<JsonObject?>?

    @GET("v2/org/settings/login")
    @Headers("Content-Type: application/json")
    fun getOrgLoginSettings(@Query("appCountryCode") appCountryCode: String?, @Query("appTimeZone") timeZone: String?, @Query("orgId") orgId: Int, @Query("orgCode") orgCode: String?): Observable<OrgSettingsResponse>

    /**
     * Same request as getOrgLoginSettings, declared to return LiveData<Resource<...>>. Retrofit
     * can build that only through a registered call adapter factory for this type; with none, the
     * first invocation throws IllegalArgumentException. Like its twin it sends no token, only the
     * country code, time zone and org identifiers. orgId is non-null and always in the query.
     */
    @GET("v2/org/settings/login")
    @Headers("Content-Type: application/json")
    fun getOrgSettingsLive(@Query("appCountryCode") appCountryCode: String?,
                           @Query("appTimeZone") timeZone: String?,
                           @Query("orgId") orgId: Int,
                           @Query("orgCode") orgCode: String?): LiveData<Resource<OrgSettingsResponse>>

    /**
     * orgCode goes into the path and versionName into the query. A null orgCode throws before
     * sending, while a null versionName just leaves that query parameter off.
     */
    @GET("orgs/{orgCode}/forceUpdate")
    fun getForceUpdate(@Header("x-access-token") token: String?,
                       @Path("orgCode") orgCode: String?,
                       @Query("versionName") versionName: String?): Observable<ForceUpdateModel>

    /**
     * A suspend function returning Response<T>, so Retrofit runs it without RxJava. A non-2xx
     * status comes back as a Response rather than an exception, and the caller checks
     * isSuccessful; network failures still throw in the coroutine. fcmId is a non-null String and
     * always sent.
     */
    @GET("v3/getStatus")
    suspend fun getDeviceStatus(@Header("x-access-token") token: String?, @Query("fcmId") fcmId: String): Response<DeviceAttestationResponse>

    /**
     * Unlike most calls here, the body is a typed model object that the converter serializes field
     * by field. A null body makes Retrofit throw, despite the nullable Kotlin type.
     */
    @POST("v3/verifyDevice")
    suspend fun verifyDevice(@Header("x-access-token") token: String?, @Body safetynetData: SafetynetData?): Response<DeviceAttestationResponse>

    @Headers("Content-Type: application/json")
    @POST("tutor/broadcast")
    fun broadcastTutor(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Both recharge lookups sit under v2/org/details, next to getOrgDetails, and take only the
     * token.
     */
    @GET("v2/org/details/smsRecharge")
    fun getPaidSmsPackages(@Header("x-access-token") token: String?): Observable<SmsDetailsModel>

    @GET("v2/org/details/liveRecharge")
    fun getLiveRecharge(@Header("x-access-token") token: String?): Observable<LiveStreamResponseModel?>?

    @GET("v2/course/categoryList/get")
    fun getCategoryList(@Header("x-access-token") token: String?, @Query("categoryId") categoryId: String?): Observable<GetCategoriesModel?>?

    @GET("v2/course/categoryList/get?level=1")
    fun getCategoryListLevel(@Header("x-access-token") token: String?, @Query("categoryId") categoryId: String?): Observable<GetCategoriesModel?>?

    @GET("v2/course/category/get?catFormat=deeplink")
    fun getCategoryDeeplink(@Header("x-access-token") token: String?, @Query("tabCategoryId") categoryId: Int?): Observable<GetCategoryResponseModel?>?

    @GET("v2/course/{courseId}")
    fun getCourseDetail(@Header("x-access-token") token: String?, @Path("courseId") id: Int): Observable<GetCourseDetailModel?>?

    @GET("v2/courses")
    fun getCoursesByFilters(@Header("x-access-token") token: String?,
                            @Query("tabCategoryId") tabCategoryId: String?, @Query("search") search: String?,
                            @Query("sortId") sortId: Int?,
                            @Query("filterId") filterId: String?,
                            @Query("categoryId") categoryId: String?,
                            @Query("limit") limit: Int,
                            @Query("offset") offset: Int): Observable<CourseListModel?>?

    @GET("v2/courses")
    fun getCourses(@Header("x-access-token") token: String?,
                   @Query("offset") offset: Int,
                   @Query("limit") limit: Int,
                   @Query("search") search: String?,
                   @QueryMap filterMap: HashMap<String, String>,
                   @QueryMap selectedFilters: HashMap<String, String>): Observable<CourseListModel>

    /**
     * endSession has a Kotlin default of null. A caller who omits it passes null, which Retrofit
     * drops, so the query ends at storeEvent, sent as the text true or false. Same path as
     * getCourseDetail, but decoded into GetOverviewModel. courseId is nullable in Kotlin, yet a
     * null still throws as a path value.
     */
    @GET("v2/course/{courseId}")
    fun getOnlineBatchOverview(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int?,
                               @Query("storeEvent") storeEvent: Boolean?,
                               @Query("endSession") endSession : Int? = null): Observable<GetOverviewModel>

    /**
     * folderId, search, courseId and freeContent are dropped when null; limit and offset are
     * always sent.
     */
    @GET("v2/course/content/get")
    fun getCourseContent(@Header("x-access-token") token: String?, @Query("folderId") folderId: Int?, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("search") search: String?,
                         @Query("courseId") courseId: Int?, @Query("freeContent") freeContent: Int?): Observable<GetBatchContentModel?>?

    @GET("v2/course/recommended/courses")
    fun getRecommendedCourses(@Header("x-access-token") token: String?, @Query("courseId") courseId: String?): Observable<BaseBundleModel?>?

    @GET("v2/chats/conversationList/get")
    fun getConversationList(@Header("x-access-token") token: String?, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("search") search: String?, @Query("filterId") filterId: Int?)

            : Observable<ConversationModelV2>

    /**
     * Same path as getConversationList. This call sends only _conversationId, with no paging or
     * filter values, and decodes into the same ConversationModelV2.
     */
    @GET("v2/chats/conversationList/get")
    fun getChatConversation(@Header("x-access-token") token: String?, @Query("_conversationId") conversationId: String?)

            : Observable<ConversationModelV2>

    /**
     * The third method on this path: paging plus filterId but no search, with a nullable result
     * type. The decoded model is again ConversationModelV2.
     */
    @GET("v2/chats/conversationList/get")
    fun getConversationListFiltered(@Header("x-access-token") token: String?,
                                    @Query("limit") limit: Int,
                                    @Query("offset") offset: Int,
                                    @Query("filterId") filterId: Int?): Observable<ConversationModelV2?>?

    @GET("v2/chats/batchList")
    fun getChatBatches(@Header("x-access-token") token: String?, @Query("manageAnnouncements") isAnnouncement: Int): Observable<GetBatchesModel?>?

    @GET("/v2/chats/conversations/get")
    fun getConversationMessages(@Header("x-access-token") token: String?,
                                @Query("_conversationId") conversationId: String?,
                                @Query("_lastMessageId") messageId: String?): Observable<ConversationMessagesResponse?>?

    @GET("/v2/chats/participants/get")
    fun getChatParticipants(@Header("x-access-token") token: String?,
                            @Query("_conversationId") conversationId: String?,
                            @Query("search") search: String?,
                            @Query("limit") limit: Int,
                            @Query("offset") offset: Int): Observable<ParticipantsResponseModel?>?

    @GET("/v2/chats/users/get")
    fun getChatUsers(@Header("x-access-token") token: String?,
                     @Query("_idleConversationId") idleConversationId: String?,
                     @Query("search") search: String?,
                     @Query("batchId") batchId: String?,
                     @Query("courseId") courseId: String?,
                     @Query("appDownloads") appDownloads: String?,
                     @Query("userType") userType: String?,
                     @Query("limit") limit: Int,
                     @Query("offset") offset: Int): Observable<ChatUsersResponseModel?>?

    @GET("/v2/chats/conversations/check?conversationType=1")
    fun checkConversation(@Header("x-access-token") token: String?, @Query("participantUserId") participantId: Int): Observable<CreateConversationResponse?>?

    @POST("/v2/chats/participants/update")
    fun updateChatParticipants(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("/v2/chats/conversations/update")
    fun updateConversation(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("/v2/chats/conversations/leave")
    fun leaveConversation(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("v2/course/filters")
    fun getCourseFilters(@Header("x-access-token") token: String?,
                         @Query("screenName") screenName: String?): Observable<CourseFilterResponse?>?

    @GET("v2/course/filters")
    fun getCourseFiltersTab(@Header("x-access-token") token: String?,
                            @Query("screenName") screenName: String?,
                            @Query("tabCategoryId") tabCatId: Int?): Observable<CourseFilterResponse?>?

    @PUT("v2/course/status")
    fun publishCourse(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<PublishUnpublishResponseModel?>?

    @PUT("v2/course/shared/permissions/{courseId}")
    fun updateSharedPermissions(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("v2/documents")
    fun createDocument(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @HTTP(hasBody = true, method = "DELETE", path = "v2/documents")
    fun deleteDocuments(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("/v3/student/homework/addattachment/{assignmentId}")
    fun addHomeworkAttachment(@Header("x-access-token") token: String?, @Path("assignmentId") assignmentId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("students/{studentId}/batches/{batchCode}/details")
    fun getStudentBatchDetails(@Header("x-access-token") token: String?, @Path("studentId") studentId: Int, @Path("batchCode") batchCode: String?): Observable<StudentDetailsModel?>?

    @GET("/fees/transactions")
    fun getFeeTransactions(@Header("x-access-token") token: String?, @Query("type") type: String?, @Query("search") search: String?, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("startDate") startDate: String?,
                           @Query("endDate") endDate: String?, @Query("tutorId") tutorId: Int?, @Query("batchIds") batchIds: String?): Observable<FeeTransactionModel?>?

    @GET("students/fees/transactions")
    fun getStudentTransactions(@Header("x-access-token") token: String?, @Query("type") type: String?, @Query("search") search: String?, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("startDate") startDate: String?,
                               @Query("endDate") endDate: String?, @Query("studentId") studentId: Int?): Observable<FeeTransactionModel?>?

    @GET("students/fees/summary?type=unpaid")
    fun getUnpaidSummary(@Header("x-access-token") token: String?, @Query("search") search: String?, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("studentId") studentId: Int?): Observable<UnpaidSummaryModel?>?

    @GET("students/fees/summary?type=paid")
    fun getPaidSummary(@Header("x-access-token") token: String?, @Query("search") search: String?, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("studentId") studentId: Int?): Observable<PaidSummaryModel?>?

    @GET("students/fees/summary?type=upcoming")
    fun getUpcomingSummary(@Header("x-access-token") token: String?, @Query("search") search: String?, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("studentId") studentId: Int?): Observable<UpcomingSummaryModel?>?

    @Headers("Content-Type: application/json")
    @PATCH("profiles")
    fun updateProfilePatch(@Header("x-access-token") token: String?, @Body body: JsonObject?, @Query("userId") userId: Int): Observable<BaseResponseModel?>?

    @PATCH("v2/folders/{folderId}")
    fun updateFolder(@Header("x-access-token") token: String?, @Path("folderId") folderId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("/fees/structure")
    fun getFeeStructure(@Header("x-access-token") token: String?, @Query("limit") limit: Int?, @Query("offset") offset: Int?, @Query("tutorId") tutorId: Int?): Observable<FeeStructureModel?>?

    @POST("/fees/structure")
    fun createFeeStructure(@Header("x-access-token") token: String?, @Body body: JsonElement?, @Query("tutorId") tutorId: Int?): Observable<FeeStructurePostModel?>?

    @PATCH("v2/videos/folders/{folderId}")
    fun updateVideoFolder(@Header("x-access-token") token: String?, @Path("folderId") folderId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("/fees/record/payment")
    fun recordFeePayment(@Header("x-access-token") token: String?, @Body body: JsonObject?, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel?>?

    @GET("/fees/record/{recordId}/instalment/{instalmentId}/reminder")
    fun getFeeReminder(@Header("x-access-token") token: String?, @Path("recordId") recordId: Int, @Path("instalmentId") instalmentId: Int, @Query("tutorId") tutorId: Int?): Observable<SendReminderModel>

    /**
     * Its leading slash makes this resolve from the host root. createFeeCaretakers, further down,
     * posts to the relative v2/fees/caretakers. The two reach the same URL only when the base URL
     * has no path, and they decode into different models: AddFacultyContactsModel here,
     * BaseResponseModel there.
     */
    @POST("/v2/fees/caretakers")
    fun createFeesCaretaker(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<AddFacultyContactsModel>

    /**
     * Posts to a general enquiries message path. addEnquiryMessage, near the end, names the
     * enquiry in the path and passes tutorId as a query.
     */
    @POST("v2/enquiries/message")
    fun sendEnquiryMessage(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @PATCH("/fees/settings")
    fun updateFeeSettings(@Header("x-access-token") token: String?, @Body body: JsonObject?, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel?>?

    @GET("/fees/settings")
    fun getFeeSettings(@Header("x-access-token") token: String?, @Query("tutorId") tutorId: Int?): Observable<FeeSettingsModel?>?

    @GET("/v2/leaderboard/batches/tests/stats/{testId}")
    fun getLeaderboardBatchTests(@Header("x-access-token") token: String?, @Path("testId") testId: Int, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("batchTestId") batchTestId: String?, @Query("batchIdArray") batchTestIdArray: String?): Observable<LeaderboardResponse?>?

    @GET("v2/enquiries")
    fun getEnquiries(@Header("x-access-token") token: String?, @Query("limit") limit: Int?, @Query("offset") offset: Int?, @Query("sort") sort: String?, @Query("search") search: String?, @Query("followUpType") followUpType: String?,
                     @Query("status") status: String?, @Query("tutorId") tutorId: Int?,
                     @Query("startDate") startDate: String?,
                     @Query("endDate") endDate: String?,
                     @Query("source") source: String?,
                     @Query("activitystatus") activityStatus: String?,
                     @Query("assignedLead") assignedLead: String?,
                     @Query("subject") subject: String?): Observable<EnquiryListModel?>?

    @GET("v2/enquiry/caretaker/tutors")
    fun getEnquiryCaretakerTutors(@Header("x-access-token") token: String?): Observable<GetTutorsModel?>?

    @GET("/v2/enquiry/caretakers")
    fun getCaretakers(@Header("x-access-token") token: String?): Observable<GetCaretakersModel?>?

    @DELETE("/v2/enquiry/caretakers/{caretakerTutorId}")
    fun deleteCaretaker(@Header("x-access-token") token: String?, @Path("caretakerTutorId") caretakerTutorId: Int): Observable<BaseResponseModel?>?

    @GET("v2/fees/caretaker/tutors")
    fun getCaretakerTutors(@Header("x-access-token") token: String?): Observable<GetTutorsModel?>?

    @GET("v2/fees/caretakers")
    fun getCaretakersFees(@Header("x-access-token") token: String?): Observable<GetCaretakersModel?>?

    @DELETE("/fees/structure/{structureId}")
    fun deleteFeeStructure(@Header("x-access-token") token: String?, @Path("structureId") structureId: Int, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel?>?

    @PATCH("/fees/structure")
    fun updateFeeStructure(@Header("x-access-token") token: String?, @Body body: JsonElement?, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel?>?

    @POST("v2/event/{courseId}")
    fun addEventCourse(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * The /fees/record family. POST creates, GET and DELETE take recordId in the path, and PATCH
     * carries the record inside the body. tutorId is an optional query on all four and is omitted
     * when null.
     */
    @POST("/fees/record")
    fun recordFeeRecord(@Header("x-access-token") token: String?, @Body body: JsonObject?, @Query("tutorId") tutorId: Int?): Observable<FeeRecordResponse?>?

    @GET("/fees/record/{recordId}")
    fun getFeeRecord(@Header("x-access-token") token: String?, @Path("recordId") recordId: Int, @Query("tutorId") tutorId: Int?): Observable<FeeRecordModel?>?

    @PATCH("/fees/record")
    fun updateFeeRecord(@Header("x-access-token") token: String?, @Body body: JsonObject?, @Query("tutorId") tutorId: Int?): Observable<FeeRecordResponse?>?

    @DELETE("/fees/record/{recordId}")
    fun deleteFeeRecord(@Header("x-access-token") token: String?, @Path("recordId") recordId: Int, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel?>?

    @GET("/fees/summary?type=unpaid")
    fun getUnpaidSummaryTutor(@Header("x-access-token") token: String?, @Query("search") search: String?, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("tutorId") tutorId: Int?,
                              @Query("batchIds") batchIds: String?): Observable<UnpaidSummaryModel?>?

    @GET("/fees/summary?type=paid")
    fun getPaidSummaryTutor(@Header("x-access-token") token: String?, @Query("search") search: String?, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("tutorId") tutorId: Int?,
                            @Query("batchIds") batchIds: String?): Observable<PaidSummaryModel?>?

    @GET("/fees/summary?type=upcoming")
    fun getUpcomingFeeSummary(@Header("x-access-token") token: String?, @Query("search") search: String?, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?, @Query("tutorId") tutorId: Int?,
                              @Query("batchIds") batchIds: String?): Observable<UpcomingSummaryModel?>?

    @POST("v2/course/cart/subscribe")
    fun subscribeCart(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<SubscribeCartResponseModel?>?

    @GET("students/tests/{batchTestId}/appear")
    fun getTestLink(@Header("x-access-token") token: String?, @Path("batchTestId") batchTestId: Int): Observable<TestLinkModel?>?

    @PUT("v2/course/student/address/{id}")
    fun putStudentAddress(@Header("x-access-token") token: String?, @Path("id") id: Int?, @Body body: AddShipmentAddressModel?): Observable<CourseAddressResponse?>?

    @GET("v2/course/student/address")
    fun getCourseAddress(@Header("x-access-token") token: String?): Observable<CourseAddressListResponse?>?

    @POST("v2/course/student/address")
    fun updateCourseAddress(@Header("x-access-token") token: String?, @Body body: AddShipmentAddressModel?): Observable<CourseAddressResponse>

    /**
     * id is nullable in Kotlin, but a null path value makes Retrofit throw, so callers need the
     * saved address id; putStudentAddress has the same rule. getCourseAddress and
     * updateCourseAddress use the bare path with no id.
     */
    @DELETE("v2/course/student/address/{id}")
    fun deleteStudentAddress(@Header("x-access-token") token: String?, @Path("id") id: Int?): Observable<BaseResponseModel?>?

    @GET("v2/course/content/updates/get/{courseId}")
    fun getCourseUpdates(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int, @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<GetCourseUpdatesModel?>?

    @POST("v2/course/content/updateSubscriberActivity")
    fun updateSubscriberActivity(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<SubscriberUpdateResponse>

    /**
     * Call form of updateSubscriberActivity, with the same path and body. It is run with execute()
     * or enqueue() rather than by subscribing. The nullable Call type makes callers unwrap a
     * reference that Retrofit does in fact return.
     */
    @POST("v2/course/content/updateSubscriberActivity")
    fun updateSubscriberActivityCall(@Header("x-access-token") token: String?, @Body body: JsonObject?): Call<SubscriberUpdateResponse>?

    @POST("/v2/course/content/activity/offline")
    fun logOfflineActivity(@Header("x-access-token") token: String?, @Body body: JsonObject?): Call<OfflineActivityResponse?>?

    @POST("v2/course/content/test/subjective/submit")
    fun submitSubjectiveTest(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<SubmitTestResponseModel?>?

    @POST("v2/live/classes/student")
    fun createStudentLiveSession(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CreateLiveSessionResponseModel?>?

    @PATCH("/v2/live/classes/createSession")
    fun createLiveSession(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CreateLiveSessionResponseModel?>?

    @POST("/v2/live/classes/createSession")
    fun createNewLiveSession(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CreateLiveSessionResponseModel?>?

    @DELETE("v2/live/classes/{id}")
    fun deleteLiveClass(@Header("x-access-token") token: String?, @Path("id") id: Int): Observable<BaseResponseModel?>?

    @GET("v2/live/get/existing/{sessionId}")
    fun getExistingSession(@Header("x-access-token") token: String?, @Path("sessionId") sessionId: Int?, @Query("isAgora") isAgora: Int?): Observable<GetExistingSessionResponseModel?>?

    @PUT("v2/live/schedule/update")
    fun updateLiveSchedule(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CreateOVLiveSessionResponseModel?>?

    @POST("/v2/live/classes/schedule/createSession")
    fun scheduleLiveSession(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CreateLiveSessionResponseModel?>?

    @GET("/v2/live/classes/{sessionId}")
    fun getLiveSessionDetails(@Header("x-access-token") token: String?, @Path("sessionId") sessionId: Int?): Observable<GetLiveSessionDetailsResponse>

    /**
     * type and entityId are both optional; when both are null the request is the bare
     * /v2/live/classes/before.
     */
    @GET("/v2/live/classes/before")
    fun getLiveBefore(@Header("x-access-token") token: String?, @Query("type") type: Int?, @Query("entityId") entityId: Int?): Observable<LiveDataResponseModel?>?

    @GET("/v2/course/live/videos")
    fun getLiveClassInfo(@Header("x-access-token") token: String?, @Query("sessionId") sessionId: Int?, @Query("isAgora") isAgora: Int?): Observable<LiveClassInfoResponseModel?>?

    @DELETE("/v2/live/classes/createSession/{sessionId}")
    fun deleteLiveSession(@Header("x-access-token") token: String?, @Path("sessionId") sessionId: Int?): Observable<BaseResponseModel?>?

    @PATCH("v2/live/classes/session/start/{sessionId}")
    fun startSessionActivity(@Header("x-access-token") token: String, @Path("sessionId") sessionId: Int): Observable<BaseResponseModel>

    /**
     * token is a non-null String here, so the header is always present, and tutorOffline is
     * optional. endLiveClass, below, ends a session on another path with PUT and a body.
     */
    @PATCH("v2/live/classes/session/end/{sessionId}")
    fun endSession(@Header("x-access-token") token: String, @Path("sessionId") sessionId: Int, @Query("tutorOffline") tutorOffline: Int?): Observable<SessionEndResponseModel>

    /**
     * The static header has no space after the colon. Retrofit splits the header at the colon and
     * trims the value, so it sets the same media type as the other Content-Type headers.
     */
    @PUT("v2/live/end/{sessionId}")
    @Headers("Content-Type:application/json")
    fun endLiveClass(@Header("x-access-token") token: String?, @Path("sessionId") sessionId: Int, @Query("tutorOffline") tutorOffline: Int?, @Body body: JsonObject?): Observable<EndLiveClassResponseModel?>?

    @GET("/v2/course/content/leaderboard/{contentId}")
    fun getLeaderboard(@Header("x-access-token") token: String?, @Path("contentId") contentId: Int, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("courseId") courseId: Int): Observable<LeaderboardResponse?>?

    @GET("v2/course/content/testStats/{courseId}/{testId}/{contentId}")
    @Headers("Content-Type: application/json")
    fun getCourseTestStats(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int, @Path("testId") testId: String?, @Path("contentId") contentId: Int, @Query("studentId") studentId: Int?): Observable<StudentTestStatsModelv2>

    @PUT
    fun uploadFile(@Url url: String?, @Body body: RequestBody?, @Header("Content-Type") type: String?): Call<ResponseBody?>?

    @GET("v2/course/announcement/get/{courseId}")
    fun getCourseAnnouncements(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("search") search: String?): Observable<GetAnnouncementResponseModel?>?

    @PATCH("v2/course/announcement/update/{courseId}/{announcementId}")
    fun updateCourseAnnouncement(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int, @Path("announcementId") announcementId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @DELETE("v2/course/announcement/delete/{courseId}/{announcementId}")
    fun deleteCourseAnnouncement(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int, @Path("announcementId") announcementId: Int): Observable<BaseResponseModel?>?

    @POST("/v2/course/announcement/reseller/update/{courseId}/{announcementId}")
    fun updateCourseAnnouncementReseller(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int, @Path("announcementId") announcementId: Int,
                                         @Query("accept") accept: Int): Observable<BaseResponseModel>

    /**
     * Course announcements are added only through this Call form. Reading, updating, deleting and
     * the reseller accept call are Observables on sibling paths, and the accept call sends accept
     * as an Int query.
     */
    @POST("/v2/course/announcement/add/{courseId}")
    fun addCourseAnnouncementCall(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int, @Body body: JsonObject?): Call<BaseResponseModel>

    /**
     * Batch announcements are read under batches/{batchCode}. getStudentAnnouncements reads
     * students/{batchCode} and adds an optional studentId.
     */
    @GET("batches/{batchCode}/announcements")
    fun getBatchAnnouncements(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("search") search: String?): Observable<NoticeHistoryModel?>?

    @GET("students/{batchCode}/announcements")
    fun getStudentAnnouncements(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Query("limit") limit: Int, @Query("offset") offset: Int,
                                @Query("search") search: String?, @Query("studentId") studentId: Int?): Observable<NoticeHistoryModel?>?

    @GET("v3/posterTemplateCategories")
    fun getPosterTagFilters(@Header("x-access-token") token: String?): Observable<PosterFilterTagsResponseModel?>?

    @POST("batches/{batchCode}/announcements")
    fun createBatchAnnouncement(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Body body: JsonObject?): Call<NoticeHistoryModel?>?

    @POST("v2/batches/announcements/multiple")
    fun addMultipleBatchAnnouncements(@Header("x-access-token") token: String?, @Body body: JsonObject?): Call<BaseResponseModel?>?

    @PATCH("v2/batches/{batchCode}/announcements/{announcementId}")
    fun updateAnnouncement(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Path("announcementId") announcementId: Int?, @Body body: JsonObject?): Call<NoticeHistoryEditModel?>?

    @PATCH("batches/{batchCode}/announcements/{announcementId}")
    fun updateBatchAnnouncement(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Path("announcementId") announcementId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/tests/{batchTestId}")
    fun updateBatchTest(@Header("x-access-token") token: String?, @Path("batchTestId") batchTestId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @Headers("Content-Type: application/json")
    @POST("v2/batches/markAttendance/{batchId}")
    fun markBatchAttendance(@Header("x-access-token") token: String?, @Path("batchId") batchId: Int, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * screenParam is a non-null String, so it is always sent, even when empty as screenParam= with
     * no value. orgCode and screen drop out when null.
     */
    @GET("v2/org/monkey")
    fun getSurveyMonkeyHash(@Header("x-access-token") token: String?,
                            @Query("orgCode") orgCode: String?,
                            @Query("screen") screen: String?,
                            @Query("screenParam") screenParam: String): Observable<SurveyMonkeyHash?>?

    @GET("test/{testId}/instructions")
    fun getTestInstructions(@Header("x-cms-access-token") token: String?, @Path("testId") testId: String?): Observable<TestInstructionsResponse?>?

    @POST("test/start")
    fun startTest(@Header("x-cms-access-token") token: String?, @Body body: JsonObject?): Observable<TestGetResponse?>?

    @POST("test/evaluate")
    fun evaluateTest(@Header("x-cms-access-token") token: String?, @Body body: JsonObject?): Observable<SubmitTestResponse?>?

    @GET("test/{testId}/student/{studentTestId}/solutions")
    fun getTestSolutions(@Header("x-cms-access-token") token: String?, @Path("testId") testId: String?, @Path("studentTestId") studentTestId: String?): Observable<TestSolutionResponse?>?

    @POST("v2/org/liveVideoRecharge")
    fun createOrgLiveRecharge(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("v2/youtubeCheck")
    fun checkYoutube(@Header("x-access-token") token: String?, @Body jsonObject: JsonObject?): Observable<YoutubeItemModel?>?

    @POST("v2/users/getS3SignedUrl")
    fun getS3SignedUrl(@Header("x-access-token") token: String?, @Body jsonObject: JsonObject?): Call<UploadResponseModel>?

    @POST("v2/users/getS3SignedProfileUrl")
    fun getProfileUploadUrl(@Body jsonObject: JsonObject): Call<UploadResponseModelProfile>?

    @POST("v2/videos/folder/{parentFolderId}")
    fun createVideoFolderParent(@Header("x-access-token") token: String?, @Path("parentFolderId") parentFolderId: Int?, @Body jsonObject: JsonObject?): Observable<FreeResourceV2ApiModel?>?

    @POST("v2/videos/folders")
    fun createVideoFolder(@Header("x-access-token") token: String?, @Body jsonObject: JsonObject?): Observable<BaseResponseModel?>?

    @POST("v2/videos")
    @Headers("Content-Type: application/json")
    fun createVideo(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<AddBatchVideoResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchGraphSummary(@Body body: JsonObject?): Observable<CamsDataResponse?>?

    @POST("/cams/graph-api")
    fun fetchGraphMetrics(@Body body: JsonObject?): Observable<CamsCountResponse?>?

    @POST("/cams/graph-api")
    fun fetchGraphDetails(@Body body: JsonObject?): Observable<CamsDataResponse?>?

    @POST("/cams/graph-api")
    fun fetchGraphInsights(@Body body: JsonObject?): Observable<CamsDataResponse?>?

    @POST("/cams/graph-api")
    fun fetchGraphCount(@Body body: JsonObject?): Observable<CamsGraphResponse>

    /**
     * All methods that post to /cams/graph-api take a JsonObject body and no token parameter, and
     * some add a cacheKey query. Since the URL is the same, only the body and cacheKey tell the
     * requests apart, yet each method decodes the reply into its own model. fetchGraphSummary,
     * fetchGraphDetails, fetchGraphInsights and this method are declared identically.
     * fetchGraphReport, near the end, differs from them only in non-null typing.
     */
    @POST("/cams/graph-api")
    fun fetchGraphData(@Body body: JsonObject?): Observable<CamsDataResponse?>?

    @POST("/cams/graph-api")
    fun fetchGraphResponse(@Body body: JsonObject?): Observable<CamsGraphListResponse>

    /**
     * userId is a non-null Int and always sent. updateProfilePatch, above, sends the same kind of
     * userId query to profiles with PATCH.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/profiles/users/details/update")
    fun updateProfileDetails(@Header("x-access-token") token: String?, @Query("userId") userId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("/v2/resource/{resourceID}")
    fun createResource(@Header("x-access-token") token: String?, @Path("resourceID") resourceID: Int?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * youtubeKey is percent-encoded into one path segment, and orgId is non-null and always sent.
     * getBatchResourceVideoStatus, near the end, calls the same path with batchCode in place of
     * type and orgId, and decodes into the same model.
     */
    @GET("v3/resource/video/status/{youtubeKey}")
    fun getResourceVideoStatus(@Header("x-access-token") token: String?, @Path("youtubeKey") youtubeKey: String?, @Query("type") type: String?, @Query("orgId") orgId: Int)
            : Observable<ResourceStatusResponseModel?>?

    @GET("v2/tags")
    fun getTags(@Header("x-access-token") token: String?, @Query("default") defaultType: Int?, @Query("batchCode") batchCode: String?,
                @Query("batchFreeResource") batchFreeResource: Int?): Observable<TagsListModel?>?

    @POST("v2/resources/{batchCode}")
    fun createBatchResource(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Two path segments are filled. parentFolderId is typed Int? but fills a segment, so null
     * throws and callers need a folder id before calling.
     */
    @POST("v2/resourcesV2/{batchCode}/{parentFolderId}")
    fun createResourceV2(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?,
                         @Path("parentFolderId") parentFolderId: Int?, @Body body: JsonObject?): Observable<FreeResourceV2ApiModel?>?

    @PATCH("/v2/videos/{resourceID}")
    fun updateVideo(@Header("x-access-token") token: String?,
                    @Path("resourceID") resourceID: Int?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * A DELETE with a body, with the video id also in the path, so both the path and the body must
     * be supplied.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "v2/live/video/delete/{id}")
    fun deleteLiveVideo(@Header("x-access-token") token: String?, @Path("id") id: Int,
                        @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Unlike the other tutor batch calls, this one takes no filter, batch type or tutor id.
     */
    @GET("tutors/batches/details")
    fun getBatchListTutor(@Header("x-access-token") token: String?): Observable<BatchListModel?>?

    @GET("tutors/batches")
    fun getTutorBatchesFilter(@Header("x-access-token") token: String?, @Query("filter") filter: String?, @Query("batchType") batchType: Int?): Observable<BatchBaseListModel?>

    /**
     * Same path and model as getTutorBatchesFilter, plus an optional tutorId. With tutorId null
     * the two send identical requests; they differ only in the nullable typing of the returned
     * Observable.
     */
    @GET("tutors/batches")
    fun getTutorBatchesForTutor(@Header("x-access-token") token: String?, @Query("filter") filter: String?, @Query("batchType") batchType: Int?, @Query("tutorId") tutorId: Int?): Observable<BatchBaseListModel?>?

    @GET("v2/tutors/batches")
    fun getTutorBatchesList(@Header("x-access-token") token: String?, @Query("tutorId") tutorId: Int?): Observable<GetBatchesModel?>?

    @PATCH("batches/{batchCode}/permissions")
    @Headers("Content-Type: application/json")
    fun updateBatchPermissions(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @PUT("v2/course/coowner/{courseId}")
    fun updateCourseCoowner(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("v2/course/coowner/{courseId}")
    fun getCourseCoowners(@Header("x-access-token") token: String?,
                          @Path("courseId") courseId: Int,
                          @Query("limit") limit: Int,
                          @Query("offset") offset: Int,
                          @Query("search") search: String?): Observable<AllFacultiesResponseModel?>?

    @HTTP(method = "DELETE", path = "users/devices", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteUserDevices(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>

    /**
     * Call form of deleteUserDevices: the same DELETE-with-body request to users/devices, run with
     * execute() or enqueue() instead of by subscribing. registerUserDevice, near the end, posts to
     * the same path.
     */
    @HTTP(method = "DELETE", path = "users/devices", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteDevices(@Header("x-access-token") token: String?, @Body body: JsonObject?): Call<BaseResponseModel?>?

    @GET("v2/users?type=1")
    fun getSignUps(@Header("x-access-token") token: String?,
                   @Query("newStudents") newStudents: Int?,
                   @Query("limit") limit: Int?,
                   @Query("offset") offset: Int?,
                   @Query("search") search: String?,
                   @Query("signedUp") signedUp: Int?): Observable<SignUpsModel?>?

    @GET("v2/users")
    fun getUsers(@Header("x-access-token") token: String?,
                 @Query("limit") limit: Int?,
                 @Query("offset") offset: Int?,
                 @Query("type") type: String?,
                 @Query("search") search: String?,
                 @Query("signedUp") signedUp: Int?): Observable<DeleteUserApiModel?>?

    @HTTP(method = "DELETE", path = "v2/users", hasBody = false)
    fun deleteUsers(@Header("x-access-token") token: String?, @Query("userIds") userIds: String?): Observable<BaseResponseModel?>?

    @GET("v2/course/students/{courseId}")
    @Headers("Content-Type: application/json")
    fun getCourseStudents(@Header("x-access-token") token: String?,
                          @Path("courseId") courseId: Int,
                          @Query("limit") limit: Int,
                          @Query("offset") offset: Int,
                          @Query("search") search: String?): Observable<StudentListModel?>?

    @GET("v2/batches/details")
    fun getBatchTotals(@Header("x-access-token") token: String?, @Query("batchType") batchType: Int?): Observable<TotalBatchesModel?>?

    @POST("batches/{batchCode}/coowners")
    @Headers("Content-Type: application/json")
    fun addBatchCoowners(@Header("x-access-token") token: String?,
                         @Path("batchCode") batchCode: String?,
                         @Body body: JsonObject?): Observable<AddCoownerResponseV2>

    /**
     * Keyed by the numeric batchId in the path, while addBatchCoowners and addBatchCownersList
     * take the batchCode string. The coowners to remove travel in the DELETE body.
     */
    @HTTP(method = "DELETE", path = "v2/batches/coowner/{batchId}", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteBatchCoowner(@Header("x-access-token") token: String?, @Path("batchId") batchId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("v2/batches/coowners/{batchCode}")
    @Headers("Content-Type: application/json")
    fun addBatchCownersList(@Header("x-access-token") token: String?,
                            @Path("batchCode") batchCode: String?,
                            @Body body: JsonObject?): Observable<AddFacultyContactsModel?>?

    @GET("/v2/live/classes/list/videos")
    fun getLiveClassesList(@Header("x-access-token") token: String?,
                           @Query("type") type: Int?,
                           @Query("entityId") entityId: Int?,
                           @Query("search") search: String?,
                           @Query("limit") limit: Int,
                           @Query("offset") offset: Int): Observable<LiveClassListingResponseModel?>?

    @GET("v2/attachments/{folderId}")
    fun getFolderDetail(@Header("x-access-token") token: String?,
                        @Path("folderId") folderId: Int): Observable<FolderDetailModel?>?

    @POST("v2/attachments")
    fun addAttachment(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @PUT("v2/notifications")
    fun updateNotificationsAll(@Header("x-access-token") token: String?): Observable<BaseResponseModel>

    @HTTP(method = "DELETE", path = "v2/folders", hasBody = true)
    fun deleteFolders(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchWebView(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<WebViewBaseResponseModel>

    /**
     * Posts to /cams/graph-api without the cacheKey query most card fetches take. Retrofit drops a
     * null cacheKey on the others, so passing null there produces a request shaped like this one.
     */
    @POST("/cams/graph-api")
    fun fetchCards(@Body body: JsonObject?): Observable<FetchCardsResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchTextList(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<TextListBaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchDynamicCommon(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<DynamicCardCommonResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchCarouselNew(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<CarouselCardNewResponse>

    /**
     * Has the same parameters as fetchCarouselNew on the line above but decodes into a different
     * carousel model. Which one fits depends on the reply the body asks for.
     */
    @POST("/cams/graph-api")
    fun fetchCarouselText(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<CarouselCardsWithTextBaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchStoreTabs(@Body body: JsonObject?): Observable<FetchStoreTabsResponseModel>

    /**
     * Same request and model as fetchStoreTabs. The two differ only in the nullable return type,
     * which makes callers unwrap with ?. or !!.
     */
    @POST("/cams/graph-api")
    fun fetchStoreTabsCams(@Body body: JsonObject?): Observable<FetchStoreTabsResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchSafetyNetCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<SafetyNetBaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchInfoCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<InfoBaseResponseModel>

    /**
     * Returns a non-null Observable, unlike fetchSafetyNetCard and several neighbours typed
     * Observable<...?>?; the request sent is the same either way.
     */
    @POST("/cams/graph-api")
    fun fetchContinueCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ContinueBaseResponseModel>

    /**
     * Body plus optional cacheKey, decoded into EmptyResourceBaseResponseModel. A reply of another
     * card shape still decodes without error wherever field kinds do not conflict, leaving
     * unmatched fields null.
     */
    @POST("/cams/graph-api")
    fun fetchEmptyResourceCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<EmptyResourceBaseResponseModel>

    /**
     * cacheKey travels only in the query string, so two calls with equal bodies and different keys
     * differ just in their URL.
     */
    @POST("/cams/graph-api")
    fun fetchFeaturedCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<CarouselFeaturedCardBaseResponseModel>

    /**
     * Nullable on both levels. The inner ? has no effect at runtime, because RxJava 2 never emits
     * null, but the outer one forces callers to unwrap the Observable.
     */
    @POST("/cams/graph-api")
    fun fetchCourseListing(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<CourseListingCardBaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchFocusContent(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<FocusContentBaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchOnboardingProcess(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<OnboardingProcessModel?>?

    @POST("/cams/graph-api")
    fun fetchPurchaseCourse(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<PurchaseCourseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchShareCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ShareCardBaseResponseModel>

    /**
     * Another card fetch with the same body-plus-cacheKey shape; the declared model is the only
     * thing that distinguishes it from its neighbours.
     */
    @POST("/cams/graph-api")
    fun fetchStaggeredText(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<StaggeredTextBaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchStatsCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<StatsCardBaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchStatsTiles(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<StatsTilesResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchListingWithoutFilter(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ListingWithoutFilterBaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchContentCarousel(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ContentCarouselBaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchActionCarousel(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ActionCarouselBaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchPaymentCarousel(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<PaymentCarouselBaseResponseModel?>?

    @POST("/cams/graph-api")
    fun fetchCarouselEvents(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<CarouselEventsBaseResponseModel?>?

    @GET("v3/student/homeworks/{batchId}")
    fun getStudentHomeworks(
            @Header("x-access-token") token: String?,
            @Path("batchId") batchId: Int,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("search") search: String?,
            @Query("studentId") studentId: Int?): Observable<HomeworkListModel?>?

    @GET("/v2/course/recommend/users")
    fun getRecommendUsers(@Header("x-access-token") token: String?,
                          @Query("limit") limit: Int,
                          @Query("offset") offset: Int,
                          @Query("recommendCourseId") recommendCourseId: Int,
                          @Query("search") search: String?,
                          @QueryMap courseMap: Map<String, String>): Observable<RecommendUserResponseModel?>?

    @POST("/v2/course/recommend/notify")
    fun recommendNotify(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET
    fun getUrlResponse(@Url url: String?): Observable<BaseResponseModel>

    @POST
    fun postUrl(@Url url: String?): Observable<BaseResponseModel?>?

    @PUT
    fun updateUrl(@Url url: String?): Observable<BaseResponseModel?>?

    @PUT
    fun updateUrlBody(@Header("x-access-token") token: String?, @Url url: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @DELETE
    fun deleteUrl(@Url url: String?): Observable<BaseResponseModel?>

    @POST
    suspend fun getHmsStreamUrl(@Header("x-access-token") token: String?, @Body body: JsonObject?, @Url  url: String?): Response<HmsStreamUrlResponse>

    /**
     * The same caller-addressed POST as getHmsStreamUrl, but as an Observable: nothing is sent
     * before subscription, and errors arrive through onError.
     */
    @POST
    fun joinHmsSession(@Header("x-access-token") token: String?, @Body body: JsonObject?, @Url url: String?): Observable<JoinHMSSessionResponseModel>

    /**
     * Call form on a v2 path with the homework identified inside the body. editHomework, below,
     * patches v3/homework/edit/{homeworkId} with the id in the path.
     */
    @PATCH("v2/homeworks/edit")
    fun editHomeworkCall(@Header("x-access-token") token: String?, @Body body: JsonObject?): Call<BaseResponseModel>?

    @POST("/v3/student/homework/resubmit/{assignmentId}")
    fun resubmitHomework(@Header("x-access-token") token: String?, @Path("assignmentId") assignmentId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("v2/live/create/new")
    fun createOVLiveSession(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CreateOVLiveSessionResponseModel?>?

    @POST("v2/live/create/student")
    fun createStudentOVLiveSession(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<GetExistingSessionResponseModel?>?

    @PUT("v2/live/start/{sessionId}")
    fun startOVLiveSession(@Header("x-access-token") token: String?, @Path("sessionId") sessionId: Int, @Body body: JsonObject?): Observable<CreateOVLiveSessionResponseModel?>?

    @DELETE("v3/homework/delete/{homeworkId}")
    fun deleteHomework(@Header("x-access-token") token: String?, @Path("homeworkId") homeworkId: Int): Observable<BaseResponseModel?>

    /**
     * Leading-slash v3 path, so it resolves from the host root. The inner ? in
     * Observable<BaseResponseModel?> has no runtime effect, because RxJava 2 never emits null.
     */
    @POST("/v3/zoom/profile")
    fun updateZoomProfile(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>

    /**
     * batchId is a String here, while the homework and attendance calls take it as Int. Whatever
     * text is passed is percent-encoded into the path, and null throws.
     */
    @POST("v2/folders/{batchId}")
    fun createFolderBatch(@Header("x-access-token") token: String?, @Path("batchId") batchId: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>

    /**
     * The path order is homeworkId, then studentId. getHomeworkStudent uses the same two-segment
     * shape under v3/homework with GET.
     */
    @PATCH("v3/homework/updateStatus/{homeworkId}/{studentId}")
    fun updateHomeworkStatus(@Header("x-access-token") token: String?, @Path("homeworkId") homeworkId: Int, @Path("studentId") studentId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>

    /**
     * status is an optional filter string. homeworkId=7, limit=20, offset=40, search=null,
     * status=null asks for v3/homework/7/students?limit=20&offset=40.
     */
    @GET("v3/homework/{homeworkId}/students")
    fun getHomeworkStudents(@Header("x-access-token") token: String?, @Path("homeworkId") homeworkId: Int, @Query("limit") limit: Int, @Query("offset") offset: Int,
                            @Query("search") search: String?, @Query("status") status: String?): Observable<AssignmentStudentModel?>

    /**
     * A single-segment GET. It differs from getHomeworkStudent only by that method's extra
     * studentId segment, so the two paths cannot be confused as long as both ids are given.
     */
    @GET("v3/homework/{homeworkId}")
    fun getHomeworkDetail(@Header("x-access-token") token: String?, @Path("homeworkId") homeworkId: Int): Observable<AssignmentDetailModel?>

    @GET("v3/homework/{homeworkId}/{studentId}")
    fun getHomeworkStudent(@Header("x-access-token") token: String?, @Path("homeworkId") homeworkId: Int, @Path("studentId") studentId: Int): Observable<AssignmentStudentDetailModel?>

    /**
     * PATCH with the id in the path. editHomeworkCall is the Call form on the older v2 path.
     */
    @PATCH("v3/homework/edit/{homeworkId}")
    fun editHomework(@Header("x-access-token") token: String?, @Path("homeworkId") homeworkId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>

    /**
     * Here batchId comes before the homeworks segment, as v3/{batchId}/homeworks.
     * getStudentHomeworks reads v3/student/homeworks/{batchId} and also accepts a studentId.
     */
    @GET("v3/{batchId}/homeworks")
    fun getHomeworkListByBatch(@Header("x-access-token") token: String?, @Path("batchId") batchId: Int, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("search") search: String?): Observable<HomeworkListModel?>

    /**
     * One of three cart calls under v2/course/cart. signedCartPayload posts to the sibling
     * signedPayload path, and subscribeCart posts to subscribe; each decodes into its own model.
     */
    @POST("v2/course/cart/addNew")
    fun addCourseCart(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CartResponseModel?>

    @POST("v2/course/cart/signedPayload")
    fun signedCartPayload(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<SignedPayloadResponse?>

    /**
     * Test stats are created with POST under v2 but changed by updateBatchTestStats with PATCH
     * under v3. submitTestStats and updateTestStats, near the end, do the same on tests/stats
     * without the batches segment.
     */
    @POST("v2/batches/tests/stats")
    fun submitBatchTestStats(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>

    @PATCH("v3/batches/tests/stats/update")
    fun updateBatchTestStats(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>

    /**
     * batchTestId is typed Int? but fills a path segment, so null throws; batchCode follows the
     * same rule.
     */
    @GET("v2/batches/tests/students/{batchCode}/{batchTestId}")
    fun getBatchTestStudents(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Path("batchTestId") batchTestId: Int?): Observable<StudentsArrayModel?>

    /**
     * sortType is a Boolean sent as the text true or false, and a null sortBy or sortType drops
     * that parameter. limit=10, offset=0, sortBy="name", sortType=true gives
     * ?limit=10&offset=0&sortBy=name&sortType=true.
     */
    @GET("v3/batch/tests/stats/{batchTestId}")
    @Headers("Content-Type: application/json")
    fun getBatchTestStats(@Header("x-access-token") token: String?, @Path("batchTestId") batchTestId: Int?,
                          @Query("limit") limit: Int?, @Query("offset") offset: Int?, @Query("sortBy") sortBy: String?,
                          @Query("sortType") sortType: Boolean?): Observable<BatchStatsModel?>

    /**
     * Both create and update return CreatedPracticeTestResponse. The create relies on the
     * converter's media type for its body; updatePracticeTest, below, names the test in the path
     * and sets Content-Type explicitly.
     */
    @POST("v3/batches/tests/create")
    fun createPracticeTest(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CreatedPracticeTestResponse?>

    @PATCH("v3/batches/tests/update/{batchTestId}")
    @Headers("Content-Type: application/json")
    fun updatePracticeTest(@Header("x-access-token") token: String?, @Path("batchTestId") batchTestId: Int, @Body body: JsonObject?): Observable<CreatedPracticeTestResponse?>

    /**
     * childQuestionId is a non-null String, percent-encoded into the path. submitCustomerFeedback
     * posts answers to the sibling answer path.
     */
    @GET("v3/customerFeedback/question/{childQuestionId}")
    fun getCustomerFeedback(@Header("x-access-token") token: String?,
                              @Path("childQuestionId") childQuestionId: String): Observable<CustomerFeedbackResponseModel?>?

    @POST("v3/customerFeedback/answer")
    fun submitCustomerFeedback(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("/v2/tutors/get")
    fun getTutor(@Header("x-access-token") token: String?): Observable<GetTutorResponse?>?

    @Headers("Content-Type: application/json")
    @POST("users/leads")
    fun createLead(@Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("/v2/enquiries/subjects")
    fun getEnquirySubjects(@Header("x-access-token") token: String?): Observable<GetTutorResponse?>?

    @GET("/v2/enquiries/sources")
    fun getEnquirySources(@Header("x-access-token") token: String?): Observable<GetTutorResponse?>?

    @POST("/enquiries")
    fun createEnquiry(@Header("x-access-token") token: String?, @Body body: JsonObject?, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel?>?

    @DELETE("/enquiries/{enquiryId}")
    fun deleteEnquiry(@Header("x-access-token") token: String?, @Path("enquiryId") enquiryId: Int, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel?>

    /**
     * Same PATCH as updateEnquiryDetails near the end; the two differ only in nullable versus
     * non-null Observable typing. The body comes before tutorId in the parameter list, so
     * positional calls must follow that order.
     */
    @PATCH("/enquiries/{enquiryId}")
    fun updateEnquiry(@Header("x-access-token") token: String?, @Path("enquiryId") enquiryId: Int, @Body body: JsonObject?, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel?>?

    @POST("/enquiries/{enquiryId}/activities")
    fun addEnquiryActivity(@Header("x-access-token") token: String?, @Path("enquiryId") enquiryId: Int, @Body body: JsonObject?, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel?>?

    @GET("v2/enquiries/{enquiryId}/activities?status=created")
    fun getEnquiryActivities(@Header("x-access-token") token: String?, @Path("enquiryId") enquiryId: Int, @Query("tutorId") tutorId: Int?): Observable<EnquiryListActivityModel?>?

    @PATCH("/enquiries/{enquiryId}/activities/{activityId}")
    fun updateEnquiryActivity(@Header("x-access-token") token: String?,
                              @Path("enquiryId") enquiryId: Int,
                              @Path("activityId") activityId: Int, @Body body: JsonObject?, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel?>?

    @GET("/enquiries/{enquiryId}/history")
    fun getEnquiryHistory(@Header("x-access-token") token: String?, @Path("enquiryId") enquiryId: Int, @Query("limit") limit: Int?, @Query("offset") offset: Int?, @Query("tutorId") tutorId: Int?): Observable<EnquiryHistoryList?>

    /**
     * A v3 POST with a typed reply model, CallbackRequestResponse, instead of the shared
     * BaseResponseModel.
     */
    @POST("v3/receiveCallBack")
    fun receiveCallback(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CallbackRequestResponse?>?

    @Headers("Content-Type: application/json")
    @POST("tutors/courses")
    fun createCourseTutor(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<NameIdModelV1>

    /**
     * Removes a single resource named by videoId in the path. deleteBatchResources, near the end,
     * removes several through a body on the v2 path.
     */
    @DELETE("batches/{batchCode}/resources/{videoId}")
    fun deleteBatchResource(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Path("videoId") videoId: Int): Observable<BaseResponseModel>

    /**
     * The same path as deleteBatchResource, with PATCH and a body carrying the changes.
     */
    @PATCH("batches/{batchCode}/resources/{videoId}")
    fun updateBatchResource(@Header("x-access-token") token: String?,
                            @Path("batchCode") batchCode: String?,
                            @Path("videoId") videoId: Int,
                            @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("v2/changemakers")
    fun getChangemakers(@Header("x-access-token") token: String?, @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<CounsellingModel>

    /**
     * A GET with a static Content-Type, which goes out as a plain request header.
     */
    @GET("batches/{batchCode}/settings")
    @Headers("Content-Type: application/json")
    fun getBatchSettings(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?): Observable<BatchSettingsModel?>?

    @PUT("/v2/course/edit")
    fun editCourse(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("/v2/org/home/tabs")
    fun getBottomTabs(@Header("x-access-token") token: String?): Observable<BottomTabsResponse?>?

    @GET("/v2/chats/filter/get")
    fun getChatFilters(@Header("x-access-token") token: String?,
                       @Query("type") type: String?,
                       @Query("search") search: String,
                       @Query("limit") limit: Int?,
                       @Query("offset") offset: Int?): Observable<FiltersData?>?

    @GET("v2/batches/{batchCode}/overview")
    fun getBatchOverview(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?): Observable<BatchDetailResponseModel<BatchList?>?>

    /**
     * Same overview path as getBatchOverview plus an optional studentId; with null it sends the
     * same request. Both decode the generic BatchDetailResponseModel<BatchList?>. Retrofit hands
     * that full parameterized type to the converter, so the nested data is decoded as BatchList
     * rather than as raw maps.
     */
    @GET("v2/batches/{batchCode}/overview")
    fun getBatchOverviewStudent(@Header("x-access-token") token: String?,
                                @Path("batchCode") batchCode: String?,
                                @Query("studentId") studentId: Int?): Observable<BatchDetailResponseModel<BatchList?>?>

    /**
     * Every query value is nullable, so a bare call with nulls sends only the batch path.
     */
    @GET("v3/batch/tests/{batchCode}")
    @Headers("Content-Type: application/json")
    fun getBatchTests(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?,
                      @Query("studentId") studentId: Int?,
                      @Query("search") search: String?,
                      @Query("limit") limit: Int?,
                      @Query("offset") offset: Int?): Observable<BatchTestModel?>?

    @GET("tests/chapters/{chapterId}/batchId/{batchId}")
    @Headers("Content-Type: application/json")
    fun getChapterTopics(@Header("x-access-token") token: String?, @Path("chapterId") chapterId: Int, @Path("batchId") batchId: Int): Observable<TopicsModel?>?

    @GET("v2/tests/chapters")
    @Headers("Content-Type: application/json")
    fun getChapterList(@Header("x-access-token") token: String?, @Query("subjectId") subjectId: Int, @Query("batchId") batchId: Int): Observable<NameIdModel?>?

    @POST("v2/batches/tests")
    fun createTest(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CreateTestOkModel?>?

    @HTTP(hasBody = true, method = "DELETE", path = "tests/{batchTestId}")
    @Headers("Content-Type: application/json")
    fun deleteBatchTest(@Header("x-access-token") token: String?, @Path("batchTestId") batchTestId: Int, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @POST("/v2/enquiry/caretakers")
    fun createCaretakers(@Header("x-access-token") token: String?, @Body jsonObject: JsonObject?): Observable<AddFacultyContactsModel?>?

    @POST("v2/fees/caretakers")
    fun createFeeCaretakers(@Header("x-access-token") token: String?, @Body jsonObject: JsonObject?): Observable<BaseResponseModel?>?

    @DELETE("v2/fees/caretakers/{caretakerTutorId}")
    fun deleteFeeCaretaker(@Header("x-access-token") token: String?, @Path("caretakerTutorId") caretakerTutorId: Int): Observable<BaseResponseModel?>?

    @GET("/credits/info")
    fun getCreditsInfoOld(@Header("x-access-token") token: String?): Observable<CreditInfoModel?>?

    @POST("/v2/fees/ezCred/lead/create")
    fun createEzCredLead(@Header("x-access-token") token: String?, @Body jsonObject: JsonObject?): Observable<CreateLeadResponse?>?

    @POST("/v2/enquiry/caretakers")
    fun createEnquiryCaretaker(@Header("x-access-token") token: String?, @Body jsonObject: JsonObject?): Observable<BaseResponseModel?>?

    @GET("v2/fees/ezCred/emi/schemes")
    fun getEzCreditSchemes(@Header("x-access-token") token: String?): Observable<EzCreditSchemesResponse?>?

    @POST("v3/{batchId}/homework")
    fun createHomework(@Header("x-access-token") token: String?, @Path("batchId") batchId: Int, @Body jsonObject: JsonObject?): Observable<CreateHomeworkResponseModel?>?

    @FormUrlEncoded
    @POST("v3/homework/notifyGenerate")
    fun notifyHomeworkGenerate(@Header("x-access-token") token: String?,
                               @Field("assignmentId") assignmentId: Int,
                               @Field("selectedStudent") selectedStudent: Int): Observable<BaseResponseModel?>?

    @GET("v3/marketingCollateral")
    fun getPosters(@Header("x-access-token") token: String?, @Query("categoryId") id: Int,
                   @Query("limit") limit: Int,
                   @Query("offset") offset: Int): Observable<PostersModel?>

    /**
     * type is optional; limit and offset are always sent. The marketing video calls around here
     * share one path prefix and take only the token, with no tutor or org id.
     */
    @GET("v3/marketingVideoCollateral/templates")
    fun getTemplates(@Header("x-access-token") token: String?, @Query("type") type: String?,
                     @Query("limit") limit: Int,
                     @Query("offset") offset: Int): Observable<VideoTemplates?>

    /**
     * Export details travel in the body; no path or query values are added.
     */
    @POST("v3/captureTemplateExport")
    fun captureTemplateExport(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel?>?

    @GET("v3/marketingVideoCollateral/template/{templateId}")
    fun getVideoTemplateForm(@Header("x-access-token") token: String?, @Path("templateId") templateId: String?,
                             @Query("courseId") courseId: String?,
                             @Query("batchId") batchId: String?): Observable<GrowVideoTemplateFormModel?>

    /**
     * limit and offset are non-null and always in the query.
     */
    @GET("v3/marketingVideoCollateral/video/list")
    fun getMarketingVideos(@Header("x-access-token") token: String?, @Query("limit") limit: Int,
                           @Query("offset") offset: Int): Observable<MyVideosTemplatesModel?>

    /**
     * videoId is a non-null String, so it is never missing, and it is percent-encoded as a single
     * segment.
     */
    @DELETE("v3/marketingVideoCollateral/video/delete/{videoId}")
    fun deleteMarketingVideo(@Header("x-access-token") token: String?, @Path("videoId") videoId: String): Observable<BaseResponseModel?>

    /**
     * Takes only the token; the reply model carries the category filters.
     */
    @GET("v3/marketingVideoCollateral/templateCategories")
    fun getVideoCollateralFilters(@Header("x-access-token") token: String?): Observable<VideoCollateralFiltersResponse?>

    /**
     * Creation posts a JsonObject and decodes into CreateVideoTemplateResponseModel;
     * getVideoTemplateForm reads a template by id first.
     */
    @POST("v3/marketingVideoCollateral/video/create")
    fun createVideoTemplate(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CreateVideoTemplateResponseModel?>

    /**
     * A GET to a caller-supplied URL with the token attached. getCoursesByUrl does the same but
     * decodes into CourseListModel, so the method chosen has to match what the URL returns.
     */
    @GET
    fun loadById(@Header("x-access-token") token: String?, @Url url: String?): Observable<CategoryDataModel?>?

    @GET("/v2/profiles/users/data")
    fun getProfileCoursesTab(@Header("x-access-token") token: String?, @Query("userId") userId: Int, @Query("tabCategoryId") tabCategoryId: Int): Observable<CoursesTabResponse>

    /**
     * Leading slash, so this resolves from the host root. The text to measure travels in the body.
     */
    @POST("/v3/utilities/sms_length")
    fun getSmsLength(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<SmsCountModel>

    /**
     * Same parameters and model as getLiveClassesList, which reads /v2/live/classes/list/videos;
     * this one reads /v2/course/live/list/videos.
     */
    @GET("/v2/course/live/list/videos")
    fun getCourseLiveClassesList(@Header("x-access-token") token: String?,
                                 @Query("type") type: Int?,
                                 @Query("entityId") entityId: Int?,
                                 @Query("search") search: String?,
                                 @Query("limit") limit: Int,
                                 @Query("offset") offset: Int): Observable<LiveClassListingResponseModel>

    /**
     * The batches to archive travel in the PATCH body; the reply is its own
     * ArchiveBatchesResponse.
     */
    @PATCH("v2/batches/archive")
    fun archiveBatches(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<ArchiveBatchesResponse>

    /**
     * A POST with no body parameter, so Retrofit sends an empty body; courseId is the only input
     * besides the token.
     */
    @POST("/v2/course/content/updates/accept/{courseId}")
    fun acceptCourseUpdates(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int): Observable<BaseResponseModel>

    /**
     * courseId, limit and offset are non-null and always sent; facultyClasses is optional.
     */
    @GET("v2/course/live/upcoming")
    fun getUpcomingLiveClasses(@Header("x-access-token") token: String?, @Query("courseId") courseId: Int, @Query("facultyClasses") facultyClasses: Int?,
                               @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<UpcomingListResponseModel>

    /**
     * Uses v2/homeworks, unlike the v3 homework paths used by most homework calls here.
     */
    @PATCH("v2/homeworks/complete/{homeworkId}")
    fun completeHomework(@Header("x-access-token") token: String?, @Path("homeworkId") homeworkId: Int, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * The static Content-Type replaces the converter's media type on the body.
     */
    @Headers("Content-Type: application/json")
    @POST("batches/{batchCode}/resources")
    fun addBatchResource(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Body body: JsonObject?): Observable<AddBatchVideoResponseModel>

    /**
     * Org-level recharge under v2, next to the v3 redeem-based rechargeSms.
     */
    @POST("v2/org/smsRecharge")
    fun rechargeOrgSms(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Leading slash, so it resolves from the host root like the other chat calls.
     */
    @POST("/v2/chats/message/update")
    fun updateChatMessage(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * A caller-supplied URL with the token header, decoded into CourseListModel.
     */
    @GET
    fun getCoursesByUrl(@Header("x-access-token") token: String?, @Url url: String?): Observable<CourseListModel>

    /**
     * Call form under v2/folders; updateFolder and deleteFolders share the prefix as Observables.
     */
    @POST("v2/folders")
    fun createFolderCall(@Header("x-access-token") token: String?, @Body body: JsonObject?): Call<BaseResponseModel>

    /**
     * Call form of verifyUser: the same path, no token and a typed JsonObject reply, run with
     * execute() or enqueue().
     */
    @Headers("Content-Type: application/json")
    @POST("v2/users/verify")
    fun verifyUserCall(@Body jsonObject: JsonObject?): Call<JsonObject>

    /**
     * The body is an org.json JSONObject, unlike the Gson JsonObject used elsewhere, so the
     * registered converter has to be able to write that type. The suspend
     * updateYoutubeSubscriberActivity, near the end, sends the same request.
     */
    @POST("v2/users/youtube/subscriberActivity")
    fun updateYoutubeSubscriberActivityCall(@Header("x-access-token") token: String?, @Body body: JSONObject?): Call<BaseResponseModel>

    /**
     * The search criteria travel in a POST body rather than as query values as in searchStudents;
     * both decode into SearchStudentModel.
     */
    @Headers("Content-Type: application/json")
    @POST("parents/students/search")
    fun searchParentStudents(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<SearchStudentModel>

    /**
     * A body-only POST that returns the shared BaseResponseModel.
     */
    @POST("v2/storeDeeplink")
    fun storeDeeplink(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Two path segments, batchCode and folderId, plus a PATCH body. A null batchCode throws.
     */
    @PATCH("v2/resources/{batchCode}/{folderId}")
    fun updateResourceFolder(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Path("folderId") folderId: Int, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Another /cams/graph-api card fetch; it returns a non-null Observable of
     * FixedBaseResponseModel.
     */
    @POST("/cams/graph-api")
    fun fetchFixedCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<FixedBaseResponseModel>

    /**
     * Grade stats are read here with GET and written by updateGradeStats with PATCH to the update
     * path.
     */
    @GET("/v2/batches/tests/grades/stats")
    fun getGradeStats(@Header("x-access-token") token: String?): Observable<GradeResponse>

    /**
     * The body is sent exactly as the caller built it; nothing here checks it against what
     * getGradeStats returned.
     */
    @PATCH("/v2/batches/tests/grades/update/stats")
    fun updateGradeStats(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * batchCode is percent-encoded into the path; the material itself travels in the body.
     */
    @POST("v2/batches/{batchCode}/study-material")
    fun addStudyMaterial(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * The instalment calls all use POST with a body: this one, deleteInstallment, and
     * updateActiveInstallment at the end.
     */
    @POST("v2/course/installment/alert")
    fun createInstallmentAlert(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same model as getHomeworkStudent but on the student path, with studentId as an optional
     * query.
     */
    @GET("v3/student/homework/{homeworkId}")
    fun getStudentHomeworkDetail(@Header("x-access-token") token: String?, @Path("homeworkId") homeworkId: Int, @Query("studentId") studentId: Int?): Observable<AssignmentStudentDetailModel>

    /**
     * Deletes by batchCode and announcementId in the path; neither may be null.
     */
    @DELETE("batches/{batchCode}/announcements/{announcementId}")
    fun deleteBatchAnnouncement(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Path("announcementId") announcementId: Int): Observable<BaseResponseModel>

    /**
     * Course coowners share v2/course/coowner/{courseId}: POST adds, PUT (updateCourseCoowner)
     * changes, and GET (getCourseCoowners) pages through them.
     */
    @POST("v2/course/coowner/{courseId}")
    fun addCourseCoowner(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int, @Body body: JsonObject?): Observable<FacultyAddedResponseModel>

    /**
     * checkConversation reads with conversationType=1 fixed in its path; this posts a new
     * conversation and decodes into the same CreateConversationResponse.
     */
    @POST("/v2/chats/conversations/add")
    fun createConversation(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<CreateConversationResponse>

    /**
     * selectedCourses is marked encoded, so percent-escapes already in it are kept as given rather
     * than escaped again, and the caller can pass a pre-encoded list. The other query values are
     * dropped when null.
     */
    @GET("v2/courses/list")
    fun getCoursesList(@Header("x-access-token") token: String?,
                       @Query(encoded = true, value = "selectedCourses") selectedCourses: String?,
                       @Query("sortOrder") sortOrder: Int?,
                       @Query("limit") limit: Int?,
                       @Query("offset") offset: Int?,
                       @Query("search") search: String?): Observable<CourseListResponseModel>

    /**
     * The fixed type=1 in the path is kept, and studentId is appended after it when non-null.
     */
    @POST("students/fees/transactions/pay?type=1")
    fun payStudentFees(@Header("x-access-token") token: String?, @Query("studentId") studentId: Int?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Fetched with POST rather than GET, so the filter travels in the body. A null parentFolderId
     * still throws as a path value.
     */
    @POST("v2/students/resources/{batchCode}/{parentFolderId}")
    fun getStudentResources(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?,
                            @Path("parentFolderId") parentFolderId: Int?, @Body body: JsonObject?): Observable<FreeResourceV2ApiModel>

    /**
     * A card fetch on /cams/graph-api with an optional cacheKey and a non-null result type.
     */
    @POST("/cams/graph-api")
    fun fetchEzCredCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<EzCredCardResposeModel>

    /**
     * Same request as updateEnquiry, typed non-null; tutorId is optional and dropped when null.
     */
    @PATCH("/enquiries/{enquiryId}")
    fun updateEnquiryDetails(@Header("x-access-token") token: String?, @Path("enquiryId") enquiryId: Int, @Body body: JsonObject?, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * studentId fills the path, and type and tutorId are optional queries.
     */
    @GET("/fees/student/{studentId}/transactions")
    fun getStudentFeeTransactions(@Header("x-access-token") token: String?, @Path("studentId") studentId: Int, @Query("type") type: String?, @Query("tutorId") tutorId: Int?): Observable<FeeTransactionModel>

    /**
     * Decodes into BatchTabsOrderSettings, the same model getBatchTabs uses for batches.
     */
    @GET("v2/course/courseTabList/{courseId}")
    fun getCourseTabsOrder(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int?): Observable<BatchTabsOrderSettings>

    /**
     * A null attachmentId throws even though the type allows it.
     */
    @POST("/v2/folder/file/{attachmentId}")
    fun addFileToFolder(@Header("x-access-token") token: String?, @Path("attachmentId") attachmentId: Int?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Reads a folder with POST, so filters go in the body; folderId is non-null.
     */
    @POST("v2/folder/{folderId}")
    fun getMultilevelFolder(@Header("x-access-token") token: String?, @Path("folderId") folderId: Int, @Body body: JsonObject?): Observable<MultilevelFolderResponse>

    /**
     * url is sent as a query value, so Retrofit percent-encodes the characters in it such as ':',
     * '/' and '?'; the receiver sees the full address as one parameter.
     */
    @GET("cams/uploader/video/jw-signed-url")
    fun getJwSignedUrl(@Header("x-access-token") token: String?, @Query("url") url: String?): Observable<JWSignatureData>

    /**
     * Observable form of refreshAccessToken: the same path, with no token header since the body
     * carries what the refresh needs.
     */
    @POST("users/refreshAccessToken")
    fun refreshAuthToken(@Body jsonObject: JsonObject?): Observable<AuthTokenModel>

    /**
     * The coupon calls on /cams/graph-api take no cacheKey and decode into separate coupon models.
     */
    @POST("/cams/graph-api")
    fun fetchCourseCoupons(@Body body: JsonObject?): Observable<CourseCouponsModel>

    /**
     * userId is non-null and always sent.
     */
    @GET("/v2/profiles/users/tabs")
    fun getProfileTabs(@Header("x-access-token") token: String?, @Query("userId") userId: Int): Observable<TabsResponseModel>

    /**
     * Same request shape and model as fetchCouponStudentList.
     */
    @POST("/cams/graph-api")
    fun fetchCouponStudents(@Body body: JsonObject?): Observable<CouponStudentBaseModel>

    @POST("/v2/course/feature/status/update")
    fun updateCourseFeatureStatus(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * The /v2/profiles/users/data methods hit one path and differ in the tabCategoryId and
     * subTabId they send and in their reply models. Gson decodes whatever arrives into the
     * declared type, so each id must go with its matching method.
     */
    @GET("/v2/profiles/users/data")
    fun getProfilePerformance(@Header("x-access-token") token: String?, @Query("userId") userId: Int, @Query("tabCategoryId") tabCategoryId: Int,
                              @Query("subTabId") subTabId: Int): Observable<PerformanceResponseModel>

    /**
     * Chat permission changes travel in the body on a leading-slash path.
     */
    @POST("/v2/chats/permissions/update")
    fun updateChatPermissions(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * The static Content-Type overrides the converter's media type on the body.
     */
    @Headers("Content-Type: application/json")
    @POST("tests/stats")
    fun submitTestStats(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Returns the decoded body itself rather than a Response, so a non-2xx reply throws
     * retrofit2.HttpException inside the coroutine.
     */
    @POST("v2/users/youtube/subscriberActivity")
    suspend fun updateYoutubeSubscriberActivity(@Header("x-access-token") token: String?, @Body body: JSONObject?): BaseResponseModel

    /**
     * tutorId comes before the body in the parameter list, unlike the other enquiry calls;
     * positional callers must follow this order.
     */
    @POST("v2/enquiry/{enquiryId}/message")
    fun addEnquiryMessage(@Header("x-access-token") token: String?, @Path("enquiryId") enquiryId: Int, @Query("tutorId") tutorId: Int?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same PATCH as updateFeeSettings, typed non-null.
     */
    @PATCH("/fees/settings")
    fun saveFeeSettings(@Header("x-access-token") token: String?, @Body body: JsonObject?, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * A card fetch with an optional cacheKey; a null key is dropped from the query.
     */
    @POST("/cams/graph-api")
    fun fetchLiveClassesMain(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<LiveClassesMainResponseModel>

    /**
     * Deletion is sent as POST with a body, not as an HTTP DELETE.
     */
    @POST("v2/course/installment/delete")
    fun deleteInstallment(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * A body-only POST that returns the shared BaseResponseModel.
     */
    @POST("v2/course/storeEvent/track")
    fun trackStoreEvent(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Body plus optional cacheKey, decoded into DynamicScheduleCardResponseModel.
     */
    @POST("/cams/graph-api")
    fun fetchDynamicScheduleCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<DynamicScheduleCardResponseModel>

    /**
     * Same parameters and model as fetchShareCard and fetchShareCardContent; the three send
     * identical requests for identical arguments.
     */
    @POST("/cams/graph-api")
    fun fetchShareCardItems(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ShareCardBaseResponseModel>

    /**
     * Call form with no Observable twin; the caller executes or enqueues it.
     */
    @POST("v2/users/userTrack")
    fun trackUser(@Header("x-access-token") token: String?, @Body body: JsonObject?): Call<BaseResponseModel>

    /**
     * A /cams/graph-api fetch without cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchYourScheduleItems(@Body body: JsonObject?): Observable<ItemYourScheduleCardResponseModel>

    /**
     * A card fetch with an optional cacheKey and a non-null result type.
     */
    @POST("/cams/graph-api")
    fun fetchKycVideoCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<KycVideoCardResposeModel>

    /**
     * Decodes into LikeResponseModel rather than the shared base model.
     */
    @POST("/v2/course/like/update")
    fun updateCourseLike(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<LikeResponseModel>

    /**
     * Leading slash, so this resolves from the host root.
     */
    @POST("/v2/course/shared/addCourseToLibrary")
    fun addCourseToLibrary(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Identical in request and model to fetchShareCard.
     */
    @POST("/cams/graph-api")
    fun fetchShareCardContent(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<ShareCardBaseResponseModel>

    /**
     * Takes only the token; reportConversation uses the reply when posting a report.
     */
    @GET("v2/chats/report/meta/get")
    fun getReportMeta(@Header("x-access-token") token: String?): Observable<ReportConversationModel>

    /**
     * A card fetch with an optional cacheKey and a non-null result type.
     */
    @POST("/cams/graph-api")
    fun fetchInlineVideo(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<InlineVideoResponseModel>

    /**
     * Same request shape and model as fetchCouponStudents.
     */
    @POST("/cams/graph-api")
    fun fetchCouponStudentList(@Body body: JsonObject?): Observable<CouponStudentBaseModel>

    /**
     * The body comes before the batchCode path value in the parameter list; Retrofit matches by
     * annotation, but positional callers must follow this order.
     */
    @PATCH("v2/batch/tabs/{batchCode}")
    fun updateBatchTabs(@Header("x-access-token") token: String?, @Body body: JsonObject?, @Path("batchCode") batchCode: String?): Observable<BaseResponseModel>

    /**
     * A coupon fetch without cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCouponHistory(@Body body: JsonObject?): Observable<CouponHistoryBaseModel>

    /**
     * notificationId fills the path; DELETE with no body.
     */
    @DELETE("v2/notifications/{notificationId}")
    fun deleteNotification(@Header("x-access-token") token: String?, @Path("notificationId") notificationId: Int): Observable<BaseResponseModel>

    /**
     * Takes only the token; getCourseTabsOrder reads one course's tabs.
     */
    @GET("v2/course/coursesTabList")
    fun getCoursesTabList(@Header("x-access-token") token: String?): Observable<TabsListModel>

    /**
     * assignmentId fills the path; the students to approve travel in the body.
     */
    @POST("/v3/homework/bulkapprove/{assignmentId}")
    fun bulkApproveHomework(@Header("x-access-token") token: String?, @Path("assignmentId") assignmentId: Int, @Body body: JsonObject?): Observable<BaseResponseModel>

    @HTTP(hasBody = true, method = "DELETE", path = "v2/videos/folders")
    @Headers("Content-Type: application/json")
    fun deleteVideoFolders(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Takes only the token and no query values.
     */
    @GET("tutors/dashboard")
    fun getTutorDashboard(@Header("x-access-token") token: String?): Observable<TutorDashboardModel>

    /**
     * A card fetch with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchGamesCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<GamesCardResposeModel>

    /**
     * Decodes into NameIdModel, the model also used by the subject and chapter lookups.
     */
    @POST("/v2/course/subcategory")
    fun createCourseSubcategory(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<NameIdModel>

    /**
     * Returns the untyped Gson tree, so the caller reads fields by name.
     */
    @GET("batches/{batchCode}/check")
    @Headers("Content-Type: application/json")
    fun checkBatch(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?): Observable<JsonObject>

    /**
     * Its model differs from that of fetchLiveClassesMain, though the request shape is the same.
     */
    @POST("/cams/graph-api")
    fun fetchLiveClassesNew(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<LiveClassesNewResponseModel>

    /**
     * Removes several resources through a body; deleteBatchResource removes one by path.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "v2/resources/{batchCode}")
    @Headers("Content-Type: application/json")
    fun deleteBatchResources(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Same path as deleteUserDevices and deleteDevices, with POST instead of DELETE.
     */
    @Headers("Content-Type: application/json")
    @POST("users/devices")
    fun registerUserDevice(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * The change is requested with GET, so both values travel in the query. isActive is a non-null
     * Int: studentId=12, isActive=0 gives ?studentId=12&isActive=0.
     */
    @GET("/v2/tutors/student/makeInactive")
    fun updateStudentActiveStatus(@Header("x-access-token") token: String?, @Query("studentId") studentId: Int, @Query("isActive") isActive: Int): Observable<BaseResponseModel>

    /**
     * The body is a typed ReportAbusiveChat object that the converter serializes, not a
     * JsonObject.
     */
    @POST("v2/chats/report/conversation/new")
    fun reportConversation(@Header("x-access-token") token: String?, @Body body: ReportAbusiveChat?): Observable<BaseResponseModel>

    /**
     * A coupon fetch without cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCouponRedemptions(@Body body: JsonObject?): Observable<CouponRedemptionBaseModel>

    /**
     * Decodes into BatchTabsOrderSettings; updateBatchTabs writes to the same path with PATCH.
     */
    @GET("v2/batch/tabs/{batchCode}")
    fun getBatchTabs(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?): Observable<BatchTabsOrderSettings>

    /**
     * A null sessionId throws even though it is typed Int?, and the body is required.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "v2/live/delete/{sessionId}")
    fun deleteOVLiveSession(@Header("x-access-token") token: String?, @Path("sessionId") sessionId: Int?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * All filter values are nullable strings and are dropped when null; the fixed userId and
     * tabCategoryId are always sent.
     */
    @GET("/v2/profiles/users/data")
    fun getProfileAssignmentsFiltered(@Header("x-access-token") token: String?,
                                      @Query("userId") userId: Int,
                                      @Query("tabCategoryId") tabCategoryId: Int,
                                      @Query("batchIdColl") batchIdColl: String?,
                                      @Query("courses") courses: String?,
                                      @Query("startDate") startDate: String?,
                                      @Query("endDate") endDate: String?,
                                      @Query("testType") testType: String?): Observable<TabListResponseDataModel<AssignmentModel>>

    /**
     * Same path as the other profile data calls; tabCategoryId decides which model the reply has
     * to fit.
     */
    @GET("/v2/profiles/users/data")
    fun getProfileInfo(@Header("x-access-token") token: String?, @Query("userId") userId: Int, @Query("tabCategoryId") tabCategoryId: Int): Observable<InfoResponseModel>

    /**
     * The third method on v2/course/filters, adding typeId and paging. All values are nullable and
     * dropped when null.
     */
    @GET("v2/course/filters")
    fun getCourseFilterOptions(@Header("x-access-token") token: String?,
                               @Query("typeId") typeId: Int?,
                               @Query("search") search: String?,
                               @Query("offset") offset: Int?,
                               @Query("limit") limit: Int?,
                               @Query("screenName") screenName: String?,
                               @Query("tabCategoryId") tabCategoryId: Int?): Observable<CourseFilterResponse>

    /**
     * Same path as getResourceVideoStatus, with batchCode as the only query value.
     */
    @GET("v3/resource/video/status/{youtubeKey}")
    fun getBatchResourceVideoStatus(@Header("x-access-token") token: String?, @Path("youtubeKey") youtubeKey: String?, @Query("batchCode") batchCode: String?): Observable<ResourceStatusResponseModel>

    /**
     * Same request shape and model as fetchCouponData.
     */
    @POST("/cams/graph-api")
    fun fetchCoupon(@Body body: JsonObject?): Observable<CouponBaseModel>

    /**
     * Applying a coupon goes through /cams/graph-api with no token parameter.
     */
    @POST("/cams/graph-api")
    fun applyCourseCoupon(@Body body: JsonObject?): Observable<CourseCouponApplyModel>

    /**
     * studentId fills the path, and tutorId is optional.
     */
    @GET("/fees/student/{studentId}/summary")
    fun getStudentFeeSummary(@Header("x-access-token") token: String?, @Path("studentId") studentId: Int, @Query("tutorId") tutorId: Int?): Observable<StudentSummaryModel>

    /**
     * A card fetch with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCourseFeedback(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<CourseFeedbackBaseResponseModel>

    /**
     * Adds subTabId and filters to getProfilePerformance. Null filters are dropped, so with all
     * five null the request matches getProfilePerformance.
     */
    @GET("/v2/profiles/users/data")
    fun getProfilePerformanceFiltered(@Header("x-access-token") token: String?,
                                      @Query("userId") userId: Int,
                                      @Query("tabCategoryId") tabCategoryId: Int,
                                      @Query("subTabId") subTabId: Int,
                                      @Query("batchIdColl") batchIdColl: String?,
                                      @Query("courses") courses: String?,
                                      @Query("startDate") startDate: String?,
                                      @Query("endDate") endDate: String?,
                                      @Query("testType") testType: String?): Observable<PerformanceResponseModel>

    /**
     * Same profile data path, decoded into PaymentsResponseModel.
     */
    @GET("/v2/profiles/users/data")
    fun getProfilePayments(@Header("x-access-token") token: String?, @Query("userId") userId: Int, @Query("tabCategoryId") tabCategoryId: Int): Observable<PaymentsResponseModel>

    /**
     * A coupon fetch without cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchCouponListing(@Body body: JsonObject?): Observable<CouponListingBaseModel>

    /**
     * A coupon fetch decoded into CourseMaxDiscountCouponModel.
     */
    @POST("/cams/graph-api")
    fun fetchCourseMaxDiscountCoupon(@Body body: JsonObject?): Observable<CourseMaxDiscountCouponModel>

    /**
     * No version prefix and no leading slash, so this sits directly under the base URL's path.
     */
    @GET("conversationContacts")
    fun getConversationContacts(@Header("x-access-token") token: String?): Observable<ChatContactApiModel>

    /**
     * Unfiltered form of getProfileAssignmentsFiltered, with the same generic model.
     */
    @GET("/v2/profiles/users/data")
    fun getProfileAssignments(@Header("x-access-token") token: String?, @Query("userId") userId: Int, @Query("tabCategoryId") tabCategoryId: Int): Observable<TabListResponseDataModel<AssignmentModel>>

    /**
     * The generic TabListResponseDataModel<BatchProgressModel> type is passed whole to the
     * converter.
     */
    @GET("/v2/profiles/users/data")
    fun getProfileBatchProgress(@Header("x-access-token") token: String?, @Query("userId") userId: Int, @Query("tabCategoryId") tabCategoryId: Int): Observable<TabListResponseDataModel<BatchProgressModel>>

    /**
     * courseId fills the path and is non-null.
     */
    @DELETE("v2/course/delete/{courseId}")
    fun deleteCourse(@Header("x-access-token") token: String?, @Path("courseId") courseId: Int): Observable<BaseResponseModel>

    /**
     * The students and batches travel in one body.
     */
    @POST("batches/students/multiple")
    fun addStudentsToMultipleBatches(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Takes only the token; no query or body values are sent.
     */
    @GET("payments/accounts")
    fun getTutorBankDetails(@Header("x-access-token") token: String?): Observable<TutorBankDetailsModel>

    /**
     * Adds several caretakers in one body.
     */
    @POST("/v2/enquiries/caretaker/multiple")
    fun addEnquiryCaretakerMultiple(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * A card fetch with an optional cacheKey.
     */
    @POST("/cams/graph-api")
    fun fetchFeedbackCard(@Body body: JsonObject?, @Query("cacheKey") cacheKey: String?): Observable<FeedbackBaseResponseModel>

    /**
     * Same request and model as fetchCoupon.
     */
    @POST("/cams/graph-api")
    fun fetchCouponData(@Body body: JsonObject?): Observable<CouponBaseModel>

    /**
     * PATCH with a static Content-Type; submitTestStats creates stats on the sibling path.
     */
    @Headers("Content-Type: application/json")
    @PATCH("tests/stats/update")
    fun updateTestStats(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Declared like fetchGraphData except for its non-null typing.
     */
    @POST("/cams/graph-api")
    fun fetchGraphReport(@Body body: JsonObject?): Observable<CamsDataResponse>

    /**
     * Both path values must be present; studentId is optional and dropped when null.
     */
    @GET("v2/students/batches/{batchCode}/tests/{batchTestId}/stats")
    @Headers("Content-Type: application/json")
    fun getStudentBatchTestStats(@Header("x-access-token") token: String?, @Path("batchCode") batchCode: String?,
                                 @Path("batchTestId") batchTestId: Int, @Query("studentId") studentId: Int?): Observable<StudentTestStatsModelv2>


    /**
     * Makes one of the course's instalment plans the one students buy with.
     */
    @POST("v2/course/installment/active")
    fun updateActiveInstallment(@Header("x-access-token") token: String?, @Body body: JsonObject?): Observable<BaseResponseModel>
}
