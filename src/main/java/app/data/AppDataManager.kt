/*
 * Implements DataManager as an injected singleton that forwards each call to ApiService or
 * PrefsStore. A field-injected ContentStore serves offline content and downloads. Most network
 * methods hand back the API's RxJava Observable unchanged. Others narrow a nullable item type with
 * map { it!! } or the private homeCard cast, and some also assert the API's Observable itself with
 * !!. Several methods fill arguments from preferences rather than from the caller, such as the
 * auth token, the user id or the organisation name. The class keeps no state beyond its two
 * constructor dependencies and contentStore.
 */
package app.data

import app.network.api.ApiService
import app.prefs.store.PrefsStore
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.remote.config.ApiConfig
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import co.valmera.app.data.model.hms.responseModel.HmsStreamUrlResponse
import co.valmera.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.valmera.app.data.model.liveClasses.EndLiveClassResponseModel
import co.valmera.app.data.model.meltedor.createSessionRM.CreateOVLiveSessionResponseModel
import co.valmera.app.data.model.meltedor.models.getExistingSession.GetExistingSessionResponseModel
import io.reactivex.Observable
import app.prefs.store.AppPrefsStore
import co.valmera.app.data.model.common.SurveyMonkey.SurveyMonkeyHash
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2
import co.valmera.app.data.model.videostore.storetabs.TabsListModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import retrofit2.Response
import javax.inject.Inject
import javax.inject.Singleton

/**
 * [DataManager] over the backend's [ApiService] and the [PrefsStore].
 */
@Singleton
class AppDataManager @Inject constructor(
    private val api: ApiService,
    private val prefs: PrefsStore
) : DataManager {

    /**
     * Read from PrefsStore on every call, so a token stored later is picked up at once; getToken
     * returns the same stored value.
     */
    override fun getAccessToken(): String? = prefs.getAuthToken()

    /**
     * getStudentId and submitBatchCode read this same stored user id.
     */
    override fun getUserId(): Int = prefs.getUserId()

    /**
     * Mixes two sources: the id and code come from the static ApiConfig, while the organisation
     * name is read from saved preferences.
     */
    override fun getOrganizationDetails() = OrganizationDetails(ApiConfig.orgId(), ApiConfig.orgCode(), prefs.getOrgName())

    /**
     * No network call is made; the answer is whatever PrefsStore holds for the key.
     */
    override fun isFeatureEnabled(key: String): Boolean = prefs.isFeatureEnabled(key)

    /**
     * The caller gives only the token and the code; the user id sent with them comes from
     * preferences, not from the caller.
     */
    override fun submitBatchCode(token: String?, batchCode: String): Observable<BaseResponseModel> =
        api.requestBatchAccess(token, batchCode, prefs.getUserId())

    // Course pages: cart, signed payload and purchase, the chosen state

    override fun createCart(token: String?, body: JsonObject): Observable<CartResponseModel> =
        api.addCourseCart(token, body).map { it!! }

    /**
     * The caller's JSON body is sent as built. map { it!! } only changes the declared item type
     * from nullable to non-null, because RxJava 2 rejects null items before they reach the lambda.
     */
    override fun signedCartPayload(token: String?, body: JsonObject): Observable<SignedPayloadResponse> =
        api.signedCartPayload(token, body).map { it!! }

    /**
     * Unlike the cart calls, the Observable returned by ApiService.subscribeCart is itself
     * asserted with !!. A null there throws NullPointerException when this method is called, not
     * when someone subscribes.
     */
    override fun subscribeCart(token: String?, body: JsonObject): Observable<SubscribeCartResponseModel> =
        api.subscribeCart(token, body)!!.map { it!! }

    /**
     * Builds a fresh States(key, name), serialises it with a new Gson instance and writes the JSON
     * string under PREF_KEY_OVERVIEW_STATES. Either field may be null, and Gson leaves null fields
     * out of its output by default.
     */
    override fun saveSelectedState(key: String?, name: String?) =
        prefs.saveString("PREF_KEY_OVERVIEW_STATES", Gson().toJson(GetOverviewModel.States(key, name)))

    /**
     * Reads through PrefsStore's own accessor and may return null; saveSelectedState is the only
     * writer of overview states in this class.
     */
    override fun overviewStates(): GetOverviewModel.States? = prefs.getOverviewStates()

    // Local content store: content kept for offline use and its downloads (web content, course
    // content, store course page)

    @Inject
    lateinit var contentStore: app.data.local.ContentStore

    /**
     * insertContentItem and saveContent both forward to contentStore.insert, so they behave the
     * same. contentStore is a lateinit field that Dagger fills after construction; using it
     * earlier throws UninitializedPropertyAccessException.
     */
    override fun insertContentItem(item: app.data.local.ContentItem) = contentStore.insert(item)

    override fun saveContent(item: app.data.local.ContentItem) = contentStore.insert(item)

    /**
     * fromCallable defers the query until subscription and runs it on the subscribing thread,
     * emitting the whole list once. A null list from items ends the stream with a
     * NullPointerException error.
     */
    override fun getContentItems(courseId: String, state: Int): Observable<List<app.data.local.ContentItem>> =
        Observable.fromCallable { contentStore.items(courseId, state) }

    /**
     * These contentStore calls return whatever ContentStore returns, with no Rx wrapping added
     * here, unlike getContentItems.
     */
    override fun deleteContentItem(id: String) = contentStore.delete(id)

    override fun getDownloadState(id: String) = contentStore.state(id)

    override fun addDownload(item: app.data.local.ContentItem) = contentStore.addDownload(item)

    override fun deleteDownload(id: String) = contentStore.deleteDownload(id)

    override fun getDownloadProgress(id: String) = contentStore.progress(id)

    override fun getCourseIndex(id: String) = contentStore.index(id)
    // Notifications, coupon, recipients, store tabs, test stats: the notification
    // endpoints take the session's token where the callers pass the user's id

    override fun getLandingScreen(userId: Int): Observable<LandingScreenBaseResponseModel> =
        api.getLandingPages(prefs.getAuthToken())!!.map { it!! }

    /**
     * Only the notification id and the stored token are sent; the API's Observable is returned
     * without narrowing.
     */
    override fun deleteNotification(userId: Int, notificationId: Int): Observable<BaseResponseModel> =
        api.deleteNotification(prefs.getAuthToken(), notificationId)

    /**
     * Sends only the body, with no token argument, and returns the API's Observable as is.
     */
    override fun getCoupon(body: JsonObject): Observable<CouponBaseModel> = api.fetchCoupon(body)

    /**
     * type is forwarded unchanged. The token is read from preferences on each call, and both the
     * Observable and its item type are asserted non-null.
     */
    override fun getNotificationRecipients(userId: Int, type: String): Observable<NotificationRecipientsModel> =
        api.getNotificationRecipients(prefs.getAuthToken(), type)!!.map { it!! }

    /**
     * recipientId goes in the first of the two id arguments when type is "COURSE" and in the
     * second when it is "BATCH"; any other type, or null, sends both as null. The match is exact
     * and case-sensitive, so "course" sends neither. For example, type "BATCH" with recipientId
     * "12" passes null, then "12".
     */
    override fun getEditTemplateForm(userId: Int, templateId: String, type: String?, recipientId: String?)
            : Observable<GrowVideoTemplateFormModel> = api.getVideoTemplateForm(prefs.getAuthToken(), templateId,
        recipientId.takeIf { type == "COURSE" }, recipientId.takeIf { type == "BATCH" }).map { it!! }

    /**
     * Uses the caller's token, not the stored one, and returns the API's Observable unchanged.
     */
    override fun getTabs(token: String?): Observable<TabsListModel> = api.getCoursesTabList(token)

    /**
     * Both the Observable and its item are asserted non-null; a null orgCode is forwarded as is.
     */
    override fun getSurveyMonkeyHash(token: String?, orgCode: String?, screen: String, screenParam: String)
            : Observable<SurveyMonkeyHash> = api.getSurveyMonkeyHash(token, orgCode, screen, screenParam)!!.map { it!! }

    /**
     * Reads by index through PrefsStore.getStringAt, while saveTabsSurveyDeeplinkHash writes under
     * AppPrefsStore.slotKey(index). A saved hash reads back only if both map an index to the same
     * key.
     */
    override fun getSelectedTab(index: Int): String? = prefs.getStringAt(index)

    /**
     * A null hash is handed to saveString unchanged.
     */
    override fun saveTabsSurveyDeeplinkHash(hash: String?, index: Int) = prefs.saveString(AppPrefsStore.slotKey(index), hash)

    /**
     * studentId may be null and is forwarded as is; the course, test and content ids are always
     * sent.
     */
    override fun getStudentTestStats(token: String?, courseId: Int, testId: String, contentId: Int, studentId: Int?)
            : Observable<StudentTestStatsModelv2> = api.getCourseTestStats(token, courseId, testId, contentId, studentId)
    // Class timings, conversation participants and the chat user list

    override fun getSubjects(token: String?, courseId: Int, batchId: Int) = api.getCourseSubjects(token, courseId, batchId)

    /**
     * Here the batch id is a String, while getSubjects takes an Int; it is passed to
     * getBatchCoowner together with ownerType.
     */
    override fun getFaculties(token: String?, batchId: String, ownerType: Int) = api.getBatchCoowner(token, batchId, ownerType)

    override fun addClass(token: String?, body: JsonObject) = api.createBatchClass(token, body)

    /**
     * updateClass and several chat calls below assert the API's return value with !!. A null from
     * ApiService therefore throws here instead of reaching the caller.
     */
    override fun updateClass(token: String?, body: JsonObject) = api.updateBatchClass(token, body)!!

    override fun updateReplyStatus(token: String?, body: JsonObject) = api.updateChatPermissions(token, body)

    /**
     * removeParticipants and createChatGroup call the same updateChatParticipants method with a
     * token and a body, so only the body tells the two requests apart.
     */
    override fun removeParticipants(token: String?, body: JsonObject) = api.updateChatParticipants(token, body)!!

    /**
     * limit and offset page the participant list; search is sent as given, so an empty string is
     * passed as empty.
     */
    override fun getParticipants(token: String?, conversationId: String, search: String, limit: Int, offset: Int) =
        api.getChatParticipants(token, conversationId, search, limit, offset)!!

    override fun updateGroupName(token: String?, body: JsonObject) = api.updateConversation(token, body)!!

    override fun createConversation(token: String?, body: JsonObject) = api.createConversation(token, body)

    /** The API takes the conversation before the search text. */
    override fun getChatUsers(
        token: String?, searchText: String?, conversationId: String?, batchIds: String?, courseIds: String?,
        appDownloads: String?, userTypes: String?, limit: Int, offset: Int
    ) = api.getChatUsers(token, conversationId, searchText, batchIds, courseIds, appDownloads, userTypes, limit, offset)!!

    /**
     * A null search becomes an empty string through orEmpty, while a null limit or offset is
     * passed on as null.
     */
    override fun getChatFilters(token: String?, type: String?, search: String?, limit: Int?, offset: Int?) =
        api.getChatFilters(token, type, search.orEmpty(), limit, offset)!!

    /**
     * Same endpoint and argument shape as removeParticipants; the caller's body decides what is
     * sent.
     */
    override fun createChatGroup(token: String?, body: JsonObject) = api.updateChatParticipants(token, body)!!

    // Web content and folders with tags

    override fun getRefreshToken(): String? = prefs.getRefreshToken()

    /**
     * batchCode and batchFreeResource may be null and are forwarded unchanged, while defaultType
     * is always sent.
     */
    override fun getTags(token: String?, defaultType: Int, batchCode: String?, batchFreeResource: Int?):
        Observable<co.valmera.app.data.model.freeresources.TagsListModel> =
        api.getTags(token, defaultType, batchCode, batchFreeResource)!!.map { it!! }

    /**
     * Narrows the reply type with map { it!! }; the batch id is a String path value here, while
     * the batch-video folder calls key by batchCode.
     */
    override fun addFreeStudyFolder(token: String?, batchId: String, body: JsonObject): Observable<BaseResponseModel> =
        api.createFolderBatch(token, batchId, body).map { it!! }

    /**
     * Unlike the free-video folder calls around it, this returns the API's Observable without
     * narrowing.
     */
    override fun addBatchVideosFolder(token: String?, batchCode: String?, body: JsonObject): Observable<BaseResponseModel> =
        api.createBatchResource(token, batchCode, body)

    override fun addFreeVideosFolder(token: String?, body: JsonObject): Observable<BaseResponseModel> =
        api.createVideoFolder(token, body)!!.map { it!! }

    /**
     * Of the three folder edit calls, only this one also takes a batchCode; each goes to a
     * different ApiService method.
     */
    override fun editBatchVideosFolder(token: String?, batchCode: String?, folderId: Int, body: JsonObject): Observable<BaseResponseModel> =
        api.updateResourceFolder(token, batchCode, folderId, body)

    override fun editFolder(token: String?, folderId: Int, body: JsonObject): Observable<BaseResponseModel> =
        api.updateFolder(token, folderId, body)!!.map { it!! }

    override fun editFreeVideosFolder(token: String?, folderId: Int, body: JsonObject): Observable<BaseResponseModel> =
        api.updateVideoFolder(token, folderId, body)!!.map { it!! }
    // Course content: a folder's pages and the content events

    override fun getBatchContent(token: String?, folderId: Int?, limit: Int, offset: Int, search: String?, courseId: Int?,
                                 freeContent: Int?): Observable<co.valmera.app.data.model.videostore.content.GetBatchContentModel> =
        api.getCourseContent(token, folderId, limit, offset, search, courseId, freeContent)!!.map { it!! }

    /**
     * courseId is passed separately from the body. The fully qualified JsonObject is the same Gson
     * class imported above.
     */
    override fun postCourseEvent(token: String?, courseId: Int, body: com.google.gson.JsonObject): Observable<BaseResponseModel> =
        api.addEventCourse(token, courseId, body)
    // Home dynamic cards (WelleNiaPresenter): GraphQL card queries on /cams/graph-api (the token
    // travels in the body's variables), the category choice, the device check.

    override fun getToken(): String? = prefs.getAuthToken()

    /** A student's own id: the signed-in user's. */
    override fun getStudentId(): Int = prefs.getUserId()

    /**
     * Returns a version code stored in preferences, not one read from the installed package.
     */
    override fun getVersion(): Int = prefs.getLastVersionCode()

    override fun getUserType(): Int = prefs.getUserType()

    /**
     * Every card fetch in this block forwards the GraphQL body and cacheKey unchanged. Calls
     * ending in homeCard() only narrow the declared item type through an unchecked cast, which
     * adds no operator to the stream.
     */
    override fun onboarding(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.onboarding.OnboardingProcessModel> = api.fetchOnboardingProcess(body, cacheKey).homeCard()
    override fun getEzCred(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.ezcred.EzCredCardResposeModel> = api.fetchEzCredCard(body, cacheKey)
    override fun getFeedbackStar(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.Feedback.FeedbackBaseResponseModel> = api.fetchFeedbackCard(body, cacheKey)
    override fun getFixed(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.Fixed.FixedBaseResponseModel> = api.fetchFixedCard(body, cacheKey)
    /**
     * Same pattern as onboarding: body and cache key in, item type narrowed by homeCard.
     */
    override fun getPurchaseCourse(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseResponseModel> = api.fetchPurchaseCourse(body, cacheKey).homeCard()
    override fun getFeedbackContent(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackBaseResponseModel> = api.fetchCourseFeedback(body, cacheKey)
    override fun getFocusContent(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.FocusContent.FocusContentBaseResponseModel> = api.fetchFocusContent(body, cacheKey).homeCard()
    override fun simpleCta(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel> = api.fetchShareCardContent(body, cacheKey)
    override fun getLiveClasses(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.liveClasses.LiveClassesMainResponseModel> = api.fetchLiveClassesMain(body, cacheKey)
    /**
     * The action and payment carousels use separate fetch methods and separate response models,
     * both narrowed by homeCard.
     */
    override fun getActionCarousel(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselBaseResponseModel> = api.fetchActionCarousel(body, cacheKey).homeCard()
    override fun getPaymentCarousel(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.PaymentCarousel.PaymentCarouselBaseResponseModel> = api.fetchPaymentCarousel(body, cacheKey).homeCard()
    override fun getCarouselCardsWithText(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel> = api.fetchCarouselText(body, cacheKey).homeCard()
    override fun getStaggeredText(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextBaseResponseModel> = api.fetchStaggeredText(body, cacheKey).homeCard()
    override fun getInfo(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.Info.InfoBaseResponseModel> = api.fetchInfoCard(body, cacheKey)
    override fun getContinue(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.Continue.ContinueBaseResponseModel> = api.fetchContinueCard(body, cacheKey)
    override fun getCarouselEvents(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsBaseResponseModel> = api.fetchCarouselEvents(body, cacheKey).homeCard()
    override fun getTextList(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.TextList.TextListBaseResponseModel> = api.fetchTextList(body, cacheKey).homeCard()
    override fun getStatsTiles(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesResponseModel> = api.fetchStatsTiles(body, cacheKey).homeCard()
    /**
     * Calls fetchFeaturedCard and returns the carousel featured-card model, with no narrowing.
     */
    override fun getCourseImageDescription(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel> = api.fetchFeaturedCard(body, cacheKey)
    override fun getInlineVideo(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoResponseModel> = api.fetchInlineVideo(body, cacheKey)
    override fun getStats(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.StatsCard.StatsCardBaseResponseModel> = api.fetchStatsCard(body, cacheKey).homeCard()
    override fun getWebView(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.webview.WebViewBaseResponseModel> = api.fetchWebView(body, cacheKey)
    override fun getListingWithoutFilter(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel> = api.fetchListingWithoutFilter(body, cacheKey).homeCard()
    /**
     * getShare, getShareAppNew and simpleCta each call a different fetch method but all return
     * ShareCardBaseResponseModel.
     */
    override fun getShare(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel> = api.fetchShareCard(body, cacheKey)
    override fun getEmptyResource(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.EmptyResource.EmptyResourceBaseResponseModel> = api.fetchEmptyResourceCard(body, cacheKey)
    override fun getDynamicSchedule(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.revampModels.DynamicScheduleCardResponseModel> = api.fetchDynamicScheduleCard(body, cacheKey)
    /**
     * The shared dynamic-card model is narrowed by homeCard, unlike getDynamicSchedule just above.
     */
    override fun getDynamicCardCommon(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonResponseModel> = api.fetchDynamicCommon(body, cacheKey).homeCard()
    override fun getListingVideos(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.kycVideos.KycVideoCardResposeModel> = api.fetchKycVideoCard(body, cacheKey)
    override fun getShareAppNew(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel> = api.fetchShareCardItems(body, cacheKey)
    override fun getBannerCarousel(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselBaseResponseModel> = api.fetchContentCarousel(body, cacheKey).homeCard()
    override fun getGamesListing(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.gamesListing.GamesCardResposeModel> = api.fetchGamesCard(body, cacheKey)
    override fun getCourseImageCarouselNew(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNewResponse> = api.fetchCarouselNew(body, cacheKey)
    override fun getCourseListingFilterSort(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardBaseResponseModel> = api.fetchCourseListing(body, cacheKey).homeCard()
    /**
     * Returns the newer live-classes model from its own fetch method, without narrowing.
     */
    override fun getLiveClassesNew(body: JsonObject, cacheKey: String): Observable<co.valmera.app.data.model.wellenia.liveClasses.LiveClassesNewResponseModel> = api.fetchLiveClassesNew(body, cacheKey)

    /**
     * Unlike the card calls above, this takes no cache key; homeCard only narrows the reply type.
     */
    override fun getHomeCards(body: JsonObject): Observable<co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel> = api.fetchCards(body).homeCard()
    /**
     * Takes only the body and returns the API's Observable as declared.
     */
    override fun getItemYourSchedule(body: JsonObject): Observable<co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel> = api.fetchYourScheduleItems(body)
    /** The variables string is the card's cache key. */
    override fun getSafetyNet(body: JsonObject, variables: String): Observable<co.valmera.app.data.model.wellenia.safetynet.SafetyNetBaseResponseModel> = api.fetchSafetyNetCard(body, variables).homeCard()
    /** The deeplink's own address, with the token and the body. */
    override fun deeplinkType(token: String?, url: String?, body: JsonObject): Observable<BaseResponseModel> = api.updateUrlBody(token, url, body).homeCard()
    /**
     * fromCallable runs runBlocking on the subscribing thread, so that thread waits for the
     * suspend verifyDevice call to finish. The token is read inside the callable, at subscription
     * time. When Retrofit's body() is null, as it is for an unsuccessful response, a default
     * DeviceAttestationResponse is emitted instead.
     */
    override fun verifyDevice(data: co.valmera.app.data.model.safetynet.SafetynetData): Observable<co.valmera.app.data.model.safetynet.DeviceAttestationResponse> =
        Observable.fromCallable { kotlinx.coroutines.runBlocking { api.verifyDevice(getAccessToken(), data) }.body() ?: co.valmera.app.data.model.safetynet.DeviceAttestationResponse() }

    /** The API declares these replies nullable; Rx never emits null. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> Observable<T?>?.homeCard(): Observable<T> = this as Observable<T>
    // Course pages: overview and prices

    /** The overview endpoint takes no preferred plan. */
    override fun getCourseOverview(token: String?, courseId: Int, storeEvent: Boolean, preferredPlan: Int?) =
        api.getOnlineBatchOverview(token, courseId, storeEvent)

    /**
     * A body-only call with no token, like getCoupon; the Observable is returned as is.
     */
    override fun getCourseCoupons(body: JsonObject): Observable<CourseCouponsModel> = api.fetchCourseCoupons(body)

    // Course pages: bundles

    override fun getBundleCourses(token: String?, courseId: String?): Observable<BaseBundleModel> =
        api.getRecommendedCourses(token, courseId)!!.map { it!! }

    // Live class

    override fun getUserName(): String? = prefs.getUserName()

    /**
     * Read from PrefsStore like getUserName and may be null.
     */
    override fun getUserPhone(): String? = prefs.getUserPhone()

    /**
     * The only suspend call here. It returns Retrofit's Response directly, so callers must check
     * success and read the body themselves.
     */
    override suspend fun getHmsStreamUrl(token: String?, body: JsonObject, url: String): Response<HmsStreamUrlResponse> =
        api.getHmsStreamUrl(token, body, url)

    /**
     * Takes the same token, body and url as getHmsStreamUrl, but returns an Observable of the
     * parsed join model.
     */
    override fun joinHmsSession(token: String?, body: JsonObject, url: String): Observable<JoinHMSSessionResponseModel> =
        api.joinHmsSession(token, body, url)

    /**
     * sessionId is always sent and classId may be null; both travel separately from the body.
     */
    override fun endLiveClass(token: String?, sessionId: Int, classId: Int?, body: JsonObject): Observable<EndLiveClassResponseModel> =
        api.endLiveClass(token, sessionId, classId, body)!!.map { it!! }

    /**
     * isAgora is a nullable Int flag, forwarded unchanged.
     */
    override fun getExistingSession(token: String?, sessionId: Int, isAgora: Int?): Observable<GetExistingSessionResponseModel> =
        api.getExistingSession(token, sessionId, isAgora)!!.map { it!! }

    override fun createLiveSession(token: String?, body: JsonObject): Observable<CreateOVLiveSessionResponseModel> =
        api.createOVLiveSession(token, body)!!.map { it!! }

    /**
     * Returns existing-session details by calling createStudentOVLiveSession with the caller's
     * body.
     */
    override fun getLiveSessionDetails(token: String?, body: JsonObject): Observable<GetExistingSessionResponseModel> =
        api.createStudentOVLiveSession(token, body)!!.map { it!! }

    /**
     * Calls startOVLiveSession for the given session id and returns the same model type as
     * createLiveSession.
     */
    override fun updateLiveSession(token: String?, sessionId: Int, body: JsonObject): Observable<CreateOVLiveSessionResponseModel> =
        api.startOVLiveSession(token, sessionId, body)!!.map { it!! }

    // Course pages: course management

    override fun updateActiveInstallment(token: String?, body: JsonObject) = api.updateActiveInstallment(token, body)

    /**
     * The publish endpoint's reply is asserted and narrowed to a non-null
     * PublishUnpublishResponseModel.
     */
    override fun updateCourseStatus(token: String?, body: JsonObject): Observable<PublishUnpublishResponseModel> =
        api.publishCourse(token, body)!!.map { it!! }

    override fun markCourseFeatured(token: String?, body: JsonObject) = api.updateCourseFeatureStatus(token, body)

    /**
     * Only the token and the course id are sent; there is no body.
     */
    override fun deleteCourse(token: String?, courseId: Int) = api.deleteCourse(token, courseId)

    /**
     * courseId is passed separately from the permissions body, and the reply type is narrowed.
     */
    override fun updateSharedPermissions(token: String?, courseId: Int, body: JsonObject): Observable<BaseResponseModel> =
        api.updateSharedPermissions(token, courseId, body)!!.map { it!! }

    /**
     * Despite its name, this takes a course id and calls getCourseTabsOrder, while
     * getBatchTabsOrder takes a batch code and calls getBatchTabs.
     */
    override fun getBatchTabs(token: String?, courseId: Int) = api.getCourseTabsOrder(token, courseId)

    override fun getBatchTabsOrder(token: String?, batchCode: String) = api.getBatchTabs(token, batchCode)
    // A student's profile and performance with filters (v2/profiles/users/...)

    override fun getProfileTabs(token: String?, userId: Int) = api.getProfileTabs(token, userId)

    /**
     * The three nullable ids are asserted with !!, so a null userId, tabCategoryId or subTabId
     * throws NullPointerException before any request is made.
     */
    override fun getProfilePerformance(token: String?, userId: Int?, tabCategoryId: Int?, subTabId: Int?) =
        api.getProfilePerformance(token, userId!!, tabCategoryId!!, subTabId!!)

    /**
     * Each id set is turned into a comma list by joined(); the start and end dates are passed on
     * as strings unchanged.
     */
    override fun getProfilePerformanceFiltered(
        token: String?, userId: Int, tabCategoryId: Int, subTabId: Int, batchIds: Set<Int>, courseIds: Set<Int>,
        startDate: String?, endDate: String?, testTypes: Set<Int>
    ) = api.getProfilePerformanceFiltered(token, userId, tabCategoryId, subTabId, batchIds.joined(), courseIds.joined(),
        startDate, endDate, testTypes.joined())

    /**
     * An empty set gives null rather than an empty string. Other sets are sorted ascending, so {9,
     * 2, 5} becomes "2,5,9" whatever the set's iteration order.
     */
    private fun Set<Int>.joined() = takeIf { it.isNotEmpty() }?.sorted()?.joinToString(",")

    /**
     * The courses tab and the batch progress both use the same user and tab-category ids and
     * return the API's Observables unchanged.
     */
    override fun getProfileCoursesTab(token: String?, userId: Int, tabCategoryId: Int) = api.getProfileCoursesTab(token, userId, tabCategoryId)

    override fun getProfileBatchProgress(token: String?, userId: Int, tabCategoryId: Int) = api.getProfileBatchProgress(token, userId, tabCategoryId)

    // Course pages: the store course page

    /** The endpoint takes the flag as 1 or 0. */
    override fun getUpcomingLives(token: String?, courseId: Int, facultyClasses: String?, limit: Int, offset: Int) =
        api.getUpcomingLiveClasses(token, courseId, facultyClasses?.let { if (it.toBoolean()) 1 else 0 }, limit, offset)

    /**
     * The caller supplies the url; only the token is added.
     */
    override fun getCourseList(token: String?, url: String) = api.getCoursesByUrl(token, url)

    override fun updateLikeStatus(token: String?, body: JsonObject) = api.updateCourseLike(token, body)

    /**
     * Sends the body to the course-coupon apply call with no token.
     */
    override fun mutateGraphQl(body: JsonObject) = api.applyCourseCoupon(body)

    /**
     * Also token-free, like mutateGraphQl and getCourseCoupons.
     */
    override fun getMaxDiscountCoupon(body: JsonObject) = api.fetchCourseMaxDiscountCoupon(body)

    override fun addCourseToLibrary(token: String?, body: JsonObject) = api.addCourseToLibrary(token, body)

    /**
     * The student and tutor variants call different endpoints, but both narrow to
     * CreateLiveSessionResponseModel.
     */
    override fun getLiveSessionStudent(token: String?, body: JsonObject): Observable<CreateLiveSessionResponseModel> =
        api.createStudentLiveSession(token, body)!!.map { it!! }

    override fun getLiveSessionTutor(token: String?, body: JsonObject): Observable<CreateLiveSessionResponseModel> =
        api.createLiveSession(token, body)!!.map { it!! }

    /**
     * Stores the id string under PREF_KEY_SELECTED_COURSE_ID, overwriting any earlier value.
     */
    override fun setSelectedId(id: String) = prefs.saveString("PREF_KEY_SELECTED_COURSE_ID", id)

    // Batch and free resources

    override fun getFreeResources(token: String?, parentFolderId: Int, body: JsonObject) =
        api.createVideoFolderParent(token, parentFolderId, body)!!.map { it!! }

    /**
     * The tutor call asserts and narrows its reply; the student call below, for the same folder
     * arguments, returns the API's Observable as is.
     */
    override fun getTutorResources(token: String?, batchCode: String?, parentFolderId: Int, body: JsonObject) =
        api.createResourceV2(token, batchCode, parentFolderId, body)!!.map { it!! }

    override fun getStudentResources(token: String?, batchCode: String?, parentFolderId: Int, body: JsonObject) =
        api.getStudentResources(token, batchCode, parentFolderId, body)

    /**
     * Free videos take no batch code, while addBatchVideo keys the upload by batchCode.
     */
    override fun addFreeVideo(token: String?, body: JsonObject) = api.createVideo(token, body)!!.map { it!! }

    override fun addBatchVideo(token: String?, batchCode: String?, body: JsonObject) = api.addBatchResource(token, batchCode, body)

    override fun updateFreeVideo(token: String?, videoId: Int, body: JsonObject) = api.updateVideo(token, videoId, body)

    /**
     * Of the two video updates, only the batch one narrows its reply type.
     */
    override fun updateBatchVideo(token: String?, batchCode: String?, videoId: Int, body: JsonObject): Observable<BaseResponseModel> =
        api.updateBatchResource(token, batchCode, videoId, body)!!.map { it!! }

    override fun deleteFreeVideos(token: String?, body: JsonObject) = api.deleteVideos(token, body)

    /**
     * A single batch video is deleted by id, while free videos and folders are deleted by a body
     * that the caller builds.
     */
    override fun deleteBatchVideo(token: String?, batchCode: String?, videoId: Int) = api.deleteBatchResource(token, batchCode, videoId)

    override fun deleteFreeFolders(token: String?, body: JsonObject) = api.deleteVideoFolders(token, body)

    override fun deleteBatchFolders(token: String?, batchCode: String?, body: JsonObject) = api.deleteBatchResources(token, batchCode, body)

    /**
     * Narrows with map { it!! } but, unlike most such calls here, does not assert the Observable
     * itself.
     */
    override fun getBatchOverview(token: String?, batchCode: String) = api.getBatchOverview(token, batchCode).map { it!! }

    /**
     * These three are read straight from PrefsStore, with no network call.
     */
    override fun getUserRole() = prefs.getUserRole()

    override fun getOrgLogoUrl() = prefs.getOrgLogoUrl()

    override fun getGuidedVideoModels() = prefs.getGuidedVideoModels()
    // Posters gallery

    override fun getPosterTagFilters(token: String?) = api.getPosterTagFilters(token)!!

    /**
     * categoryId picks the poster category, while limit and offset page the results.
     */
    override fun getPosters(token: String?, categoryId: Int, limit: Int, offset: Int) = api.getPosters(token, categoryId, limit, offset)
}
