/*
 * Declares the getters and setters that callers use for user, organisation, session, media and
 * counter values, with no implementation of its own. It also offers generic key-based calls
 * (saveBoolean, saveInt, saveString, saveCount, hasKey and the ForKey getters) next to the named
 * accessors. Every String getter returns String?, and every parameter of object type is nullable,
 * so callers must handle null both ways. Int, Boolean and Float getters return non-null values.
 * Some values travel as whole objects (OrgSettingsResponse, UtmModel, a HelpVideoData list, a
 * tooltip id set, a feature-flag map) rather than as single fields.
 */
package app.prefs.store

import app.utils.AppConstants
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import java.util.ArrayList
import java.util.HashSet

/**
 * Every member is abstract, with no default body, so an implementing class must supply all of
 * them, and adding a member here forces a change in each implementation.
 */
interface PrefsStore {
    fun isLoggedIn(): Boolean
    fun getUserName(): String?
    fun getUserId(): Int
    fun setBuildNumber(value: Int)
    fun setMaxDownloads(value: Int)
    fun setBatchCode(value: String?)
    /**
     * Both the key and the value are caller-chosen. Since getBooleanForKey returns a non-null
     * Boolean, a key that was never saved must still map to some value the implementation picks.
     */
    fun saveBoolean(key: String?, value: Boolean)
    fun setUploading(value: Boolean)
    /**
     * Takes a UtmModel and a separate source string in one call, and either may be null.
     */
    fun setUtmModel(utmModel: UtmModel?, source: String?)
    fun getOrgId(): Int
    fun getUserEmail(): String?
    fun getLastPlayedVideoPosition(): Int
    fun getSelectedTabPosition(): Int
    fun setStudentId(value: String?)
    fun setParentId(value: String?)
    fun setRetryCount(value: Int)
    fun setSessionMute(value: Boolean)
    fun isDarkMode(): Boolean
    fun setTutorId(value: String?)
    fun setOrgWebsite(value: String?)
    fun setOrgEmail(value: String?)
    fun setPageSize(value: Int)
    fun getPlaybackSpeedIndex(): Float
    /**
     * Takes a nullable Long, so null is an accepted value here, unlike the Int and Boolean
     * setters.
     */
    fun setLastActiveTimestamp(value: Long?)
    fun setAnnouncementCount(value: Int)
    fun setAssignmentCount(value: Int)
    /**
     * Sets both positions in one call, so a caller changing only the sub-tab must still pass the
     * current tab value.
     */
    fun setTabPositions(tab: Int, subTab: Int)
    fun setQuizCount(value: Int)
    fun getUserPhone(): String?
    fun getSeenTooltipIds(): HashSet<String>?
    fun setOrgPhone(value: String?)
    fun getOrgSettings(): OrgSettingsResponse?
    fun setFeedbackCount(value: Int)
    fun setDoubtCount(value: Int)
    fun setEnquiryCount(value: Int)
    fun getOfflineMode(): Int
    fun setUserBio(value: String?)
    fun getSessionMode(): Int
    fun setUserGender(value: String?)
    fun getUserRole(): String?
    fun isPushEnabled(): Boolean
    fun getUploadProgress(): Int
    fun getChatCount(): Int
    fun setUserDob(value: String?)
    fun setUserAddress(value: String?)
    fun getUntouchedPollCount(): Int
    fun getAuthToken(): String?
    fun setLeadCount(value: Int)
    fun setFeeDueCount(value: Int)
    fun getRefreshToken(): String?
    fun getSessionToken(): String?
    fun saveInt(key: String?, value: Int)
    fun setUserCity(value: String?)
    fun getDeviceToken(): String?
    fun setSmsCredits(value: Int)
    fun getFcmToken(): String?
    fun isSoundEnabled(): Boolean
    fun setStorageLimit(value: Int)
    fun getCartSize(): Int
    fun setDownloadLimit(value: Int)
    fun getSessionSentry(): Int
    fun setUserState(value: String?)
    /**
     * Lets callers tell an unsaved key apart from a saved default, which the non-null results of
     * getIntForKey and getBooleanForKey cannot show.
     */
    fun hasKey(key: String?): Boolean
    fun getStringAt(index: Int): String?
    fun getAppLanguageCode(): String?
    fun setUserPincode(value: String?)
    fun getSelectedAppLanguage(): String?
    fun setSchoolName(value: String?)
    fun saveCount(key: String?, value: Int)
    fun getSelectedBatchId(): String?
    fun getUserFeatureFlags(): Map<String, Boolean>?
    fun getSelectedCourseId(): String?
    fun setVideoLimit(value: Int)
    fun getSessionBrightness(): Int
    fun getPreviousSelectedScreenId(): String?
    fun getBooleanForKey(key: String?): Boolean
    fun getVsPromoCode(): String?
    fun getIntAt(index: Int): Int
    fun setSessionAudio(value: Boolean)
    fun setSessionCount(value: Int)
    fun getLoginAttemptsRemaining(): Int
    fun setGrade(value: String?)
    fun getLiveClassHash(): String?
    fun setStreakDays(value: Int)
    fun getAppOpenCount(): Int
    fun setBoard(value: String?)
    fun setStream(value: String?)
    /**
     * Takes the full flag map at once. isFeatureEnabled returns a non-null Boolean, so a key
     * missing from the map still gets an answer.
     */
    fun setUserFeatureFlags(flags: Map<String, Boolean>?)
    fun setSelectedSubjectIndex(value: Int)
    fun setFirstLaunch(value: Boolean)
    /**
     * Takes name, email and mobile together as three nullable strings, so updating one still means
     * passing all three.
     */
    fun saveUserInfo(name: String?, email: String?, mobile: String?)
    fun isVibrationEnabled(): Boolean
    fun setOnboardingDone(value: Boolean)
    fun getDisplayName(): String?
    fun isNotificationEnabled(): Boolean
    fun setSelectedBatchIndex(value: Int)
    fun setExamTarget(value: String?)
    fun getPollStatus(): String?
    fun setGoogleAccount(value: String?)
    fun setSelectedCourseIndex(value: Int)
    fun setFacebookId(value: String?)
    fun setInviteLink(value: String?)
    fun setShareMessage(value: String?)
    fun setReminderMinutes(value: Int)
    fun setSupportNumber(value: String?)
    /**
     * Takes the whole OrgSettingsResponse, the same nullable type that getOrgSettings returns,
     * rather than single fields.
     */
    fun setOrgSettings(settings: OrgSettingsResponse?)
    fun setSupportEmail(value: String?)
    fun getUserType(): Int
    /**
     * Key and value are both nullable, and no getter here reads a string back by key.
     */
    fun saveString(key: String?, value: String?)
    /**
     * Requires a java.util.ArrayList rather than a List, so a caller holding a Kotlin List must
     * convert it first.
     */
    fun setGuidedVideoModels(videos: ArrayList<HelpVideoData>?)
    fun getLastUploadError(): String?
    fun getBatchCount(): Int
    fun getCourseCount(): Int
    fun setPrivacyUrl(value: String?)
    fun getCurrentRecordingPath(): String?
    fun getNotesCount(): String?
    fun isAutoPlayEnabled(): Boolean
    fun getChatTitle(): String?
    fun setTermsUrl(value: String?)
    fun getStudentCount(): Int
    fun getLiveSessionStartAlert(): String?
    fun getUnreadNotificationCount(): Int
    fun clearSession()
    fun setSyncInterval(value: Int)
    fun isFeatureEnabled(key: String?): Boolean
    fun getNetworkType(): String?
    fun getUnreadMessageCount(): Int
    fun isDownloadOverWifiOnly(): Boolean
    fun setPremiumStatus(value: Int)
    fun getPendingPaymentCount(): Int
    fun getVideoQuality(): Int
    fun getThemeId(): Int
    fun getOfflineVideos(): String?
    fun setRatingShown(value: Boolean)
    /**
     * Takes the complete id set, with no call to add one id, so recording a single tooltip means
     * reading with getSeenTooltipIds, adding, and passing the set back.
     */
    fun setSeenTooltipIds(ids: HashSet<String>?)
    fun getIntForKey(key: String?): Int
    fun setAppUsageMinutes(value: Int)
    fun isTutorModeEnabled(): Boolean
    /**
     * Takes an id and a url together; no getter for these values is declared in this interface.
     */
    fun saveHdUrl(id: String?, url: String?)
    fun setOnboardingStep(value: Int)
    fun getFontScale(): Int
    fun setCameraEnabled(value: Boolean)
    fun setLastNotificationId(value: String?)
    fun setLastMessageId(value: String?)
    fun setProfileCompletion(value: Int)
    fun getOrgName(): String?
    fun getLastSyncTimestamp(): Long?
    fun getUtmModel(): UtmModel?
    fun setWalletBalance(value: Int)
    /**
     * Takes the nullable Mode type from AppConstants; no matching getter is declared here.
     */
    fun setMode(mode: AppConstants.Mode?)
    fun setMicEnabled(value: Boolean)
    fun isPaymentVerificationPending(): Boolean
    fun setDraftMessage(value: String?)
    fun getLastVersionCode(): Int
    /**
     * Returns the nested States type of GetOverviewModel, or null, and no setter for it is
     * declared here.
     */
    fun getOverviewStates(): GetOverviewModel.States?
    fun getOrgCode(): String?
    fun setRewardPoints(value: Int)
    fun setLastSearchQuery(value: String?)
    fun getOrgLogoUrl(): String?
    fun getUserImageUrl(): String?
    fun setChatEnabled(value: Boolean)
    fun getRatingPromptCount(): Int
    fun setSortOrder(value: String?)
    fun getTestCount(): Int
    fun getAttendanceCount(): Int
    /**
     * Takes a Float, unlike the Int and Boolean session setters around it.
     */
    fun setSessionVolume(value: Float)
    fun getDownloadQuality(): Int
    fun getCountryCode(): String?
    fun setFilterJson(value: String?)
    fun setCachedProfile(value: String?)
    fun getCurrency(): String?
    fun getTimeZone(): String?
    fun setTutorialSeen(value: Boolean)
    fun getAppVersion(): String?
    fun getReferralCode(): String?
    fun getLastOpenedScreen(): String?
    fun getLiveClassCount(): Int
    fun setCachedDashboard(value: String?)
    fun setLanguageIndex(value: Int)
    /**
     * Returns the same nullable ArrayList<HelpVideoData> type that setGuidedVideoModels takes.
     */
    fun getGuidedVideoModels(): ArrayList<HelpVideoData>?
    fun getHomeTabIndex(): Int
    fun setLastLoginDate(value: String?)
    fun setNotificationBadge(value: Int)
    fun getSignupSource(): String?
    fun setDefaultTab(value: Int)
    fun setVideoResolution(value: Int)
    fun getSubscriptionStatus(): Int
    fun setInstallReferrer(value: String?)
    fun getDeepLink(): String?
    fun setAdvertisingId(value: String?)
    fun setWhatsappNumber(value: String?)
    fun setPaymentGateway(value: String?)
}
