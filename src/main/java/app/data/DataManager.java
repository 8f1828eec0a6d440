/*
 * Declares in one interface the calls the app makes for data: backend requests that return RxJava
 * Observables, synchronous getters for the signed-in session and settings, and writes to the
 * on-device content store. It extends SuspendDataManager, so an implementation must also supply
 * the suspending getHmsStreamUrl for Kotlin callers. Many default methods are second names that
 * forward unchanged to one abstract method, so an implementation writes each call once and every
 * name reaches it. Most backend calls take a nullable access token first. The GraphQL calls and
 * the home card queries take only a JsonObject body.
 */
package app.data;

import androidx.annotation.Nullable;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel;
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel;
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel;
import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel;
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.LikeResponseModel;
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel;
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel;
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel;
import co.valmera.app.data.model.base.NameIdModel;
import co.valmera.app.data.model.chat.CreateConversationResponse;
import co.valmera.app.data.model.chatV2.ChatUsersResponseModel;
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel;
import co.valmera.app.data.model.chatV2.filters.FiltersData;
import com.google.gson.JsonObject;
import co.valmera.app.data.model.hms.responseModel.JoinHMSSessionResponseModel;
import co.valmera.app.data.model.liveClasses.EndLiveClassResponseModel;
import co.valmera.app.data.model.meltedor.createSessionRM.CreateOVLiveSessionResponseModel;
import co.valmera.app.data.model.meltedor.models.getExistingSession.GetExistingSessionResponseModel;
import io.reactivex.Observable;
import co.valmera.app.data.model.studentprofile.TabListResponseDataModel;
import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel;
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse;
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel;
import co.valmera.app.data.model.common.SurveyMonkey.SurveyMonkeyHash;
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel;
import co.valmera.app.data.model.notifications.NotificationRecipientsModel;
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel;
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2;
import co.valmera.app.data.model.videostore.storetabs.TabsListModel;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;

/**
 * The app's data layer: the backend's calls, the signed-in session and settings, and the local
 * store, in the form the presenters and view models call them.
 */
public interface DataManager extends SuspendDataManager {

    // Session and settings

    @Nullable
    String getAccessToken();

    /**
     * The signed-in user's numeric id; getCurrentUserId returns this same value under another
     * name.
     */
    int getUserId();

    /**
     * A plain return value rather than an Observable, so callers read it on the calling thread
     * without subscribing.
     */
    OrganizationDetails getOrganizationDetails();

    /**
     * The flag is looked up by the key string as passed. The result is a plain boolean the caller
     * can branch on at once.
     */
    boolean isFeatureEnabled(String key);

    // Backend

    Observable<BaseResponseModel> submitBatchCode(@Nullable String token, String batchCode);

    // Course pages: cart, signed payload and purchase, the chosen state

    Observable<CartResponseModel> createCart(@Nullable String token, JsonObject body);

    /**
     * getSignedPayload forwards here, so overriding this one method serves both names.
     */
    Observable<SignedPayloadResponse> signedCartPayload(@Nullable String token, JsonObject body);

    /**
     * Forwards token and body unchanged and adds no logic of its own.
     */
    default Observable<SignedPayloadResponse> getSignedPayload(@Nullable String token, JsonObject body) {
        return signedCartPayload(token, body);
    }

    /** Confirms a paid order (v2/course/cart/subscribe). */
    Observable<SubscribeCartResponseModel> subscribeCart(@Nullable String token, JsonObject body);

    /**
     * A second name for subscribeCart that passes token and body through untouched.
     */
    default Observable<SubscribeCartResponseModel> subscribeCourse(@Nullable String token, JsonObject body) {
        return subscribeCart(token, body);
    }

    /**
     * A third name for the same request: subscribeCart, subscribeCourse and purchaseCourse all end
     * in one implementation, so changing how an order is confirmed means changing subscribeCart
     * alone.
     */
    default Observable<SubscribeCartResponseModel> purchaseCourse(@Nullable String token, JsonObject body) {
        return subscribeCart(token, body);
    }

    /**
     * Key and name are both nullable, so a caller may store a key without a display name, or
     * neither.
     */
    void saveSelectedState(@Nullable String key, @Nullable String name);

    /**
     * The result may be null, so callers check it before reading the states.
     */
    @Nullable
    GetOverviewModel.States overviewStates();

    /**
     * A second name for overviewStates that keeps its nullable result, so the null check stays
     * with the caller.
     */
    @Nullable
    default GetOverviewModel.States getOverviewStates() {
        return overviewStates();
    }

    // Local content store: content kept for offline use and its downloads (web content, course
    // content, store course page)

    void insertContentItem(app.data.local.ContentItem item);

    /**
     * Takes the same ContentItem type as insertContentItem.
     */
    void saveContent(app.data.local.ContentItem item);

    /** The course's stored items whose download is in [state]; emits once. */
    Observable<java.util.List<app.data.local.ContentItem>> getContentItems(String courseId, int state);

    /**
     * Addressed by the item's id alone, the same id that getDownloadState, getDownloadProgress and
     * getCourseIndex take.
     */
    void deleteContentItem(String id);

    /**
     * Returned as a plain int rather than an Observable, so the caller gets the state at once on
     * its own thread.
     */
    int getDownloadState(String id);

    /**
     * Takes the whole ContentItem rather than an id, because the item carries the url and content
     * type that a download needs.
     */
    void addDownload(app.data.local.ContentItem item);

    /**
     * Counterpart of addDownload, addressed by id only.
     */
    void deleteDownload(String id);

    /**
     * A synchronous int, so a list can read it again each time it redraws.
     */
    int getDownloadProgress(String id);

    /**
     * Returns the int index kept with the item, which ContentItem describes as either its queue
     * position or its course.
     */
    int getCourseIndex(String id);
    // Notifications, coupon, recipients, store tabs, test stats. The notification
    // calls name the user by id; the signed-in session's token is what the backend reads.

    default int getCurrentUserId() {
        // Forwards to getUserId, so both names give the same id.
        return getUserId();
    }

    /**
     * Takes the user's id and no token argument, unlike most backend calls in this interface.
     */
    Observable<LandingScreenBaseResponseModel> getLandingScreen(int userId);

    /**
     * The notification is addressed by notificationId together with the user's id.
     */
    Observable<BaseResponseModel> deleteNotification(int userId, int notificationId);

    /** The coupon query of the GraphQL endpoint; the token travels in the body. */
    Observable<CouponBaseModel> getCoupon(JsonObject body);

    /**
     * type is a free string that picks which recipient list comes back.
     */
    Observable<NotificationRecipientsModel> getNotificationRecipients(int userId, String type);

    /** The template's form for a recipient of [type] COURSE or BATCH. */
    Observable<GrowVideoTemplateFormModel> getEditTemplateForm(int userId, String templateId, @Nullable String type,
                                                               @Nullable String recipientId);

    /**
     * The store's tab list for the token's session.
     */
    Observable<TabsListModel> getTabs(@Nullable String token);

    /**
     * screen and screenParam are required, while the token and the org code may be null.
     */
    Observable<SurveyMonkeyHash> getSurveyMonkeyHash(@Nullable String token, @Nullable String orgCode, String screen,
                                                     String screenParam);

    /** The string kept at a numbered slot (the store's survey deeplink hash is slot 3). */
    @Nullable
    String getSelectedTab(int index);

    /**
     * Writes hash into slot index. getSelectedTab reads slots by the same number, so the writer
     * and the reader must agree on it.
     */
    void saveTabsSurveyDeeplinkHash(@Nullable String hash, int index);

    /**
     * studentId is a boxed Integer and may be null. The course, test and content ids are required.
     */
    Observable<StudentTestStatsModelv2> getStudentTestStats(@Nullable String token, int courseId, String testId,
                                                            int contentId, @Nullable Integer studentId);
    // Class timings, conversation participants and the chat user list

    Observable<NameIdModel> getSubjects(@Nullable String token, int courseId, int batchId);

    /**
     * batchId is a String here, while getSubjects takes it as an int, so callers need the id in
     * both forms.
     */
    Observable<NameIdModel> getFaculties(@Nullable String token, String batchId, int ownerType);

    /**
     * The class timing travels entirely in the body, and the reply is only the base status model.
     */
    Observable<BaseResponseModel> addClass(@Nullable String token, JsonObject body);

    /**
     * Like addClass, all the changed fields go in the body.
     */
    Observable<BaseResponseModel> updateClass(@Nullable String token, JsonObject body);

    Observable<BaseResponseModel> updateReplyStatus(@Nullable String token, JsonObject body);

    /**
     * Which participants to remove goes in the body, not in parameters.
     */
    Observable<BaseResponseModel> removeParticipants(@Nullable String token, JsonObject body);

    /**
     * Paged by limit and offset: limit 20 with offset 40 asks for the third page of twenty. search
     * narrows the list within the conversation.
     */
    Observable<ParticipantsResponseModel> getParticipants(@Nullable String token, String conversationId, String search, int limit, int offset);

    Observable<BaseResponseModel> updateGroupName(@Nullable String token, JsonObject body);

    /**
     * Returns a CreateConversationResponse, while createChatGroup returns only the base status
     * model.
     */
    Observable<CreateConversationResponse> createConversation(@Nullable String token, JsonObject body);

    /**
     * Every filter is a single nullable string, so a caller with several batch or course ids joins
     * them into one string before passing it.
     */
    Observable<ChatUsersResponseModel> getChatUsers(@Nullable String token, @Nullable String searchText, @Nullable String conversationId,
            @Nullable String batchIds, @Nullable String courseIds, @Nullable String appDownloads, @Nullable String userTypes, int limit, int offset);

    /**
     * limit and offset are boxed and nullable here, unlike in getChatUsers, so a caller may leave
     * paging out.
     */
    Observable<FiltersData> getChatFilters(@Nullable String token, @Nullable String type, @Nullable String search, @Nullable Integer limit, @Nullable Integer offset);

    Observable<BaseResponseModel> createChatGroup(@Nullable String token, JsonObject body);

    // Web content and folders with tags

    @Nullable
    String getRefreshToken();

    /** The access token, in the form FolderViewModel asks for it. */
    @Nullable
    default String accessToken() {
        // Forwards to getAccessToken and keeps its nullable result.
        return getAccessToken();
    }

    /**
     * defaultType is required, while batchCode and batchFreeResource may be left null.
     */
    Observable<co.valmera.app.data.model.freeresources.TagsListModel> getTags(@Nullable String token, int defaultType,
            @Nullable String batchCode, @Nullable Integer batchFreeResource);

    /** A study-material folder, of the batch [batchId] or free ("" for none). */
    Observable<BaseResponseModel> addFreeStudyFolder(@Nullable String token, String batchId, com.google.gson.JsonObject body);

    /**
     * The batch variant takes a batchCode, while addFreeVideosFolder below takes none.
     */
    Observable<BaseResponseModel> addBatchVideosFolder(@Nullable String token, @Nullable String batchCode, com.google.gson.JsonObject body);

    Observable<BaseResponseModel> addFreeVideosFolder(@Nullable String token, com.google.gson.JsonObject body);

    /**
     * Editing addresses the folder by its int id within the batch named by batchCode.
     */
    Observable<BaseResponseModel> editBatchVideosFolder(@Nullable String token, @Nullable String batchCode, int folderId,
            com.google.gson.JsonObject body);

    /**
     * The folder edit that takes no batch code.
     */
    Observable<BaseResponseModel> editFolder(@Nullable String token, int folderId, com.google.gson.JsonObject body);

    /**
     * The free-videos counterpart of editBatchVideosFolder, with no batch code.
     */
    Observable<BaseResponseModel> editFreeVideosFolder(@Nullable String token, int folderId, com.google.gson.JsonObject body);
    // Course content: a folder's pages and the content events

    /** A page of a folder's content (folderId null: the course's root). */
    Observable<co.valmera.app.data.model.videostore.content.GetBatchContentModel> getBatchContent(@Nullable String token,
            @Nullable Integer folderId, int limit, int offset, @Nullable String search, @Nullable Integer courseId,
            @Nullable Integer freeContent);

    /**
     * The event payload is the body, sent for the course named by courseId.
     */
    Observable<BaseResponseModel> postCourseEvent(@Nullable String token, int courseId, com.google.gson.JsonObject body);
    // Home dynamic cards (WelleNiaPresenter): the GraphQL card queries, the category choice,
    // the device check, and the session values that the queries carry.

    @Nullable
    String getToken();

    /**
     * A session value read synchronously, like getVersion and getUserType below.
     */
    int getStudentId();

    int getVersion();

    /**
     * getLoggedInUserType forwards here.
     */
    int getUserType();

    /**
     * Every card query from here to getLiveClassesNew has the same form, a JsonObject body and a
     * String cacheKey, and differs only in the response model it parses into.
     */
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.onboarding.OnboardingProcessModel> onboarding(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.ezcred.EzCredCardResposeModel> getEzCred(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.Feedback.FeedbackBaseResponseModel> getFeedbackStar(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.Fixed.FixedBaseResponseModel> getFixed(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseResponseModel> getPurchaseCourse(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackBaseResponseModel> getFeedbackContent(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.FocusContent.FocusContentBaseResponseModel> getFocusContent(com.google.gson.JsonObject body, String cacheKey);
    /**
     * simpleCta, getShare and getShareAppNew all parse into ShareCardBaseResponseModel, so a
     * change to that model touches all three cards.
     */
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel> simpleCta(com.google.gson.JsonObject body, String cacheKey);
    /**
     * getLiveClassesNew further down parses into a different model, LiveClassesNewResponseModel.
     */
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.liveClasses.LiveClassesMainResponseModel> getLiveClasses(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselBaseResponseModel> getActionCarousel(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.PaymentCarousel.PaymentCarouselBaseResponseModel> getPaymentCarousel(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel> getCarouselCardsWithText(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextBaseResponseModel> getStaggeredText(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.Info.InfoBaseResponseModel> getInfo(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.Continue.ContinueBaseResponseModel> getContinue(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsBaseResponseModel> getCarouselEvents(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.TextList.TextListBaseResponseModel> getTextList(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesResponseModel> getStatsTiles(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel> getCourseImageDescription(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoResponseModel> getInlineVideo(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.StatsCard.StatsCardBaseResponseModel> getStats(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.webview.WebViewBaseResponseModel> getWebView(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel> getListingWithoutFilter(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel> getShare(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.EmptyResource.EmptyResourceBaseResponseModel> getEmptyResource(com.google.gson.JsonObject body, String cacheKey);
    /**
     * getDynamicSchedule and getDynamicCardCommon take their response models from the same
     * revampModels package.
     */
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.revampModels.DynamicScheduleCardResponseModel> getDynamicSchedule(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonResponseModel> getDynamicCardCommon(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.kycVideos.KycVideoCardResposeModel> getListingVideos(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel> getShareAppNew(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselBaseResponseModel> getBannerCarousel(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.gamesListing.GamesCardResposeModel> getGamesListing(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNewResponse> getCourseImageCarouselNew(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardBaseResponseModel> getCourseListingFilterSort(com.google.gson.JsonObject body, String cacheKey);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.liveClasses.LiveClassesNewResponseModel> getLiveClassesNew(com.google.gson.JsonObject body, String cacheKey);

    /**
     * Unlike the card queries above, getHomeCards and getItemYourSchedule take no cacheKey.
     */
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel> getHomeCards(com.google.gson.JsonObject body);
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel> getItemYourSchedule(com.google.gson.JsonObject body);
    /**
     * The String beside the body is named variables here, not a cache key.
     */
    io.reactivex.Observable<co.valmera.app.data.model.wellenia.safetynet.SafetyNetBaseResponseModel> getSafetyNet(com.google.gson.JsonObject body, String variables);
    /**
     * Both the token and the url are nullable; the body goes along with them.
     */
    io.reactivex.Observable<BaseResponseModel> deeplinkType(@Nullable String token, @Nullable String url, com.google.gson.JsonObject body);
    /**
     * Takes a SafetynetData object rather than a JsonObject body.
     */
    io.reactivex.Observable<co.valmera.app.data.model.safetynet.DeviceAttestationResponse> verifyDevice(co.valmera.app.data.model.safetynet.SafetynetData data);
    // Course pages: overview and prices

    Observable<GetOverviewModel> getCourseOverview(@Nullable String token, int courseId, boolean storeEvent,
                                                   @Nullable Integer preferredPlan);

    /**
     * An overload for callers without a preferred plan. It passes null as preferredPlan, so the
     * four-argument method must handle null there.
     */
    default Observable<GetOverviewModel> getCourseOverview(@Nullable String token, int courseId, boolean storeEvent) {
        return getCourseOverview(token, courseId, storeEvent, null);
    }

    /** A course's price with the claimed coupon, or its coupons (GraphQL). */
    Observable<CourseCouponsModel> getCourseCoupons(JsonObject body);

    // Course pages: bundles

    Observable<BaseBundleModel> getBundleCourses(@Nullable String token, @Nullable String courseId);

    // Live class: the live session's REST calls and who is signed in;
    // getHmsStreamUrl, which suspends, is in SuspendDataManager

    @Nullable
    String getUserName();

    /**
     * Nullable, like getUserName.
     */
    @Nullable
    String getUserPhone();

    /**
     * url is a required argument, as it is for getHmsStreamUrl in SuspendDataManager.
     */
    Observable<JoinHMSSessionResponseModel> joinHmsSession(@Nullable String token, JsonObject body, String url);

    /**
     * classId is boxed and may be null, while sessionId is required.
     */
    Observable<EndLiveClassResponseModel> endLiveClass(@Nullable String token, int sessionId, @Nullable Integer classId, JsonObject body);

    /**
     * isAgora is a nullable Integer, so a caller can leave it out entirely.
     */
    Observable<GetExistingSessionResponseModel> getExistingSession(@Nullable String token, int sessionId, @Nullable Integer isAgora);

    /** Creates a live session for a batch (v2/live/create/new). */
    Observable<CreateOVLiveSessionResponseModel> createLiveSession(@Nullable String token, JsonObject body);

    /** The session to open, by its id in the body (v2/live/create/student). */
    Observable<GetExistingSessionResponseModel> getLiveSessionDetails(@Nullable String token, JsonObject body);

    /** Starts a session or updates its stream key (v2/live/start/{sessionId}). */
    Observable<CreateOVLiveSessionResponseModel> updateLiveSession(@Nullable String token, int sessionId, JsonObject body);

    // Course pages: course management

    Observable<BaseResponseModel> updateActiveInstallment(@Nullable String token, JsonObject body);

    /**
     * Returns its own PublishUnpublishResponseModel rather than the base model used by the other
     * management calls.
     */
    Observable<PublishUnpublishResponseModel> updateCourseStatus(@Nullable String token, JsonObject body);

    Observable<BaseResponseModel> markCourseFeatured(@Nullable String token, JsonObject body);

    /**
     * The course is identified only by its int id in the path; there is no body.
     */
    Observable<BaseResponseModel> deleteCourse(@Nullable String token, int courseId);

    /**
     * The permissions to share travel in the body for the course named by courseId.
     */
    Observable<BaseResponseModel> updateSharedPermissions(@Nullable String token, int courseId, JsonObject body);

    /** A course's tabs in their order. */
    Observable<BatchTabsOrderSettings> getBatchTabs(@Nullable String token, int courseId);

    /** A batch's tabs in their order. */
    Observable<BatchTabsOrderSettings> getBatchTabsOrder(@Nullable String token, String batchCode);

    /**
     * Reads through getSelectedTab, the slot reader whose comment places the survey deeplink hash
     * at slot 3.
     */
    @Nullable
    default String getDeeplinkHash(int index) {
        return getSelectedTab(index);
    }

    /**
     * Forwards to saveTabsSurveyDeeplinkHash with the same hash and slot.
     */
    default void saveDeeplinkHash(@Nullable String hash, int index) {
        saveTabsSurveyDeeplinkHash(hash, index);
    }

    /**
     * Forwards to getUserType, so both names return the same value.
     */
    default int getLoggedInUserType() {
        return getUserType();
    }
    // A student's profile and performance with filters (v2/profiles/users/...)

    Observable<TabsResponseModel> getProfileTabs(@Nullable String token, int userId);

    /**
     * Every filter id is a nullable Integer, so a caller may ask for performance without choosing
     * a user, category or sub-tab.
     */
    Observable<PerformanceResponseModel> getProfilePerformance(@Nullable String token, @Nullable Integer userId,
            @Nullable Integer tabCategoryId, @Nullable Integer subTabId);

    /** The filter sets go comma-joined, an empty one left out. */
    Observable<PerformanceResponseModel> getProfilePerformanceFiltered(@Nullable String token, int userId, int tabCategoryId,
            int subTabId, java.util.Set<Integer> batchIds, java.util.Set<Integer> courseIds, @Nullable String startDate,
            @Nullable String endDate, java.util.Set<Integer> testTypes);

    /**
     * The courses tab for one user under one tab category.
     */
    Observable<CoursesTabResponse> getProfileCoursesTab(@Nullable String token, int userId, int tabCategoryId);

    /**
     * Reuses the generic TabListResponseDataModel, filled here with BatchProgressModel items.
     */
    Observable<TabListResponseDataModel<BatchProgressModel>> getProfileBatchProgress(@Nullable String token, int userId, int tabCategoryId);

    // Course pages: the store course page

    Observable<UpcomingListResponseModel> getUpcomingLives(@Nullable String token, int courseId, @Nullable String facultyClasses,
                                                           int limit, int offset);

    /**
     * The caller passes the whole url, so paging and filters come built into it.
     */
    Observable<CourseListModel> getCourseList(@Nullable String token, String url);

    Observable<LikeResponseModel> updateLikeStatus(@Nullable String token, JsonObject body);

    /** The coupon lists and prices of the GraphQL endpoint. */
    default Observable<CourseCouponsModel> queryGraphQl(JsonObject body) {
        // Forwards to getCourseCoupons, so both names share one implementation and one model.
        return getCourseCoupons(body);
    }

    /** Applying or reversing a coupon (GraphQL). */
    Observable<CourseCouponApplyModel> mutateGraphQl(JsonObject body);

    /**
     * Body only and no token, like the other GraphQL calls.
     */
    Observable<CourseMaxDiscountCouponModel> getMaxDiscountCoupon(JsonObject body);

    Observable<BaseResponseModel> addCourseToLibrary(@Nullable String token, JsonObject body);

    /**
     * getLiveSessionStudent and getLiveSessionTutor return the same
     * CreateLiveSessionResponseModel, so one parser serves both roles.
     */
    Observable<CreateLiveSessionResponseModel> getLiveSessionStudent(@Nullable String token, JsonObject body);

    Observable<CreateLiveSessionResponseModel> getLiveSessionTutor(@Nullable String token, JsonObject body);

    /**
     * Takes a plain String id and returns nothing, so it only stores the id.
     */
    void setSelectedId(String id);

    // Batch and free resources: a folder's pages, the videos added, renamed, switched on
    // or off and deleted, the folders deleted, a batch's overview, and the user's role

    /** A page of a free folder's resources; the body holds the paging, sort, search and tags. */
    Observable<co.valmera.app.data.model.resources.FreeResourceV2ApiModel> getFreeResources(@Nullable String token,
            int parentFolderId, JsonObject body);

    /**
     * Same model as getFreeResources, but scoped to a batch by batchCode for a tutor.
     */
    Observable<co.valmera.app.data.model.resources.FreeResourceV2ApiModel> getTutorResources(@Nullable String token,
            @Nullable String batchCode, int parentFolderId, JsonObject body);

    /**
     * The student-side twin of getTutorResources, with the same parameters and model.
     */
    Observable<co.valmera.app.data.model.resources.FreeResourceV2ApiModel> getStudentResources(@Nullable String token,
            @Nullable String batchCode, int parentFolderId, JsonObject body);

    /**
     * The free variant takes no batch code; addBatchVideo below adds one.
     */
    Observable<co.valmera.app.data.model.resources.AddBatchVideoResponseModel> addFreeVideo(@Nullable String token, JsonObject body);

    Observable<co.valmera.app.data.model.resources.AddBatchVideoResponseModel> addBatchVideo(@Nullable String token,
            @Nullable String batchCode, JsonObject body);

    /**
     * Addresses the video by its int id and sends the changes in the body.
     */
    Observable<BaseResponseModel> updateFreeVideo(@Nullable String token, int videoId, JsonObject body);

    Observable<BaseResponseModel> updateBatchVideo(@Nullable String token, @Nullable String batchCode, int videoId, JsonObject body);

    /**
     * Which videos to delete goes in the body, so several can go in one call.
     */
    Observable<BaseResponseModel> deleteFreeVideos(@Nullable String token, JsonObject body);

    /**
     * Unlike deleteFreeVideos, removes one video by id, with no body.
     */
    Observable<BaseResponseModel> deleteBatchVideo(@Nullable String token, @Nullable String batchCode, int videoId);

    /**
     * Which folders to delete goes in the body.
     */
    Observable<BaseResponseModel> deleteFreeFolders(@Nullable String token, JsonObject body);

    Observable<BaseResponseModel> deleteBatchFolders(@Nullable String token, @Nullable String batchCode, JsonObject body);

    /**
     * The response wraps BatchList inside the generic BatchDetailResponseModel.
     */
    Observable<co.valmera.app.data.model.batch.list.BatchDetailResponseModel<co.valmera.app.data.model.batch.list.BatchList>>
            getBatchOverview(@Nullable String token, String batchCode);

    /** "admin" for an admin of the org. */
    @Nullable
    String getUserRole();

    /**
     * Nullable, so callers need a fallback when there is no logo url.
     */
    @Nullable
    String getOrgLogoUrl();

    /**
     * May return null instead of an empty list, so callers check for null before iterating.
     */
    @Nullable
    java.util.List<co.valmera.app.data.model.jwplayer.HelpVideoData> getGuidedVideoModels();
    // Posters gallery

    /** The poster categories the gallery filters by (v3/posterTemplateCategories). */
    Observable<co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel> getPosterTagFilters(@Nullable String token);

    /** A page of a category's posters (v3/marketingCollateral). */
    Observable<co.valmera.app.data.model.grow.posters.PostersModel> getPosters(@Nullable String token, int categoryId, int limit, int offset);
}
