/*
 * Every write goes through put, which chooses the editor call by the value's runtime type, removes
 * the key on null and turns any other object into JSON. Each put applies its own edit. Reads call
 * the typed SharedPreferences getters with fixed defaults: null for strings, 0 or false for most
 * numbers and flags, and -1 for the user id, org id and user type. Objects are read through
 * getJson with a TypeToken. Being logged in depends only on the access token, which clearSession
 * removes along with the other session keys in one edit. The generic and slot methods let callers
 * choose the key.
 */
package app.prefs.store

import android.content.Context
import android.content.SharedPreferences
import app.utils.AppConstants
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.HashSet
import javax.inject.Inject
import javax.inject.Singleton

/**
 * [PrefsStore] on the SharedPreferences file "valmera_pref". Each value has its own key
 * (PREF_KEY_ and the member's name); objects are kept as JSON.
 */
@Singleton
class AppPrefsStore @Inject constructor(context: Context) : PrefsStore {
    /**
     * One private file backs every value in this class, so each key must be unique across all
     * members.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    /**
     * One Gson instance serves both directions: put writes non-primitive values as JSON strings,
     * and getJson reads them back.
     */
    private val gson = Gson()

    /**
     * Both key and value are nullable. A null value deletes the key, so every setter that takes a
     * nullable argument also clears. The cases are tried top to bottom. Anything that is not a
     * String, Int, Boolean, Float or Long falls through to Gson, whether it is a map, set, list,
     * enum or model. For example, setSeenTooltipIds(hashSetOf("a")) stores the string ["a"], and a
     * Double is also kept as JSON text.
     */
    private fun put(key: String?, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            // Null comes first because it matches none of the type cases and would otherwise reach
            // Gson.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, gson.toJson(value))
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after put sees the new value. Each put applies its own editor, so setters
        // that write several keys, such as saveUserInfo, make separate writes rather than one.
        editor.apply()
    }

    /**
     * Returns null when the key is absent. The TypeToken carries the full generic type, such as
     * HashSet<String> or Map<String, Boolean>, which erasure would remove from a plain class
     * object. A stored string that is not valid JSON for the type makes Gson throw rather than
     * return null.
     */
    private fun <T> getJson(key: String, type: TypeToken<T>): T? =
        prefs.getString(key, null)?.let { gson.fromJson(it, type.type) }

    /**
     * Logged in means only that some access token string is stored; its value is not checked.
     * Removing PREF_KEY_ACCESS_TOKEN in clearSession makes this false.
     */
    override fun isLoggedIn(): Boolean = getAuthToken() != null
    /**
     * Three separate writes; a null argument removes only that one field and leaves the others.
     */
    override fun saveUserInfo(name: String?, email: String?, mobile: String?) {
        put("PREF_KEY_USER_NAME", name)
        put("PREF_KEY_USER_EMAIL", email)
        put("PREF_KEY_USER_PHONE", mobile)
    }
    /**
     * The model is kept as JSON and read back by getUtmModel, while the source is a plain string
     * under its own key.
     */
    override fun setUtmModel(utmModel: UtmModel?, source: String?) {
        put("PREF_KEY_UTM_MODEL", utmModel)
        put("PREF_KEY_UTM_SOURCE", source)
    }
    /**
     * The generic save methods use the caller's key as given, so they can overwrite any named key
     * of this class. For example, saveInt("PREF_KEY_ORG_ID", 5) changes what getOrgId returns.
     */
    override fun saveBoolean(key: String?, value: Boolean) = put(key, value)
    override fun saveInt(key: String?, value: Int) = put(key, value)
    override fun saveString(key: String?, value: String?) = put(key, value)
    /**
     * Same storage as saveInt: the count is an Int under the given key.
     */
    override fun saveCount(key: String?, value: Int) = put(key, value)
    /**
     * A missing key reads as false or 0, the same as a stored false or 0, and hasKey tells the two
     * apart. Reading a key that was stored with another type, such as a JSON string, throws
     * ClassCastException.
     */
    override fun getBooleanForKey(key: String?): Boolean = prefs.getBoolean(key, false)
    override fun getIntForKey(key: String?): Int = prefs.getInt(key, 0)
    override fun hasKey(key: String?): Boolean = prefs.contains(key)
    /**
     * Slots share the PREF_KEY_SLOT_ prefix, so a value saved with saveString(slotKey(3), ...) is
     * read by getStringAt(3) from PREF_KEY_SLOT_3.
     */
    override fun getStringAt(index: Int): String? = prefs.getString(slotKey(index), null)
    override fun getIntAt(index: Int): Int = prefs.getInt(slotKey(index), 0)
    /**
     * Parses the whole flag map on every call. A missing map, a missing key or a null key all give
     * false, and only a stored true gives true.
     */
    override fun isFeatureEnabled(key: String?): Boolean = getUserFeatureFlags()?.get(key) == true
    /**
     * Each id has its own key: id "42" uses PREF_KEY_HD_URL_42 and a null id uses
     * PREF_KEY_HD_URL_null. A null url removes that id's entry.
     */
    override fun saveHdUrl(id: String?, url: String?) = put("PREF_KEY_HD_URL_$id", url)
    /**
     * Tab and sub-tab go under separate keys with separate applies, and getSelectedTabPosition
     * reads back the first.
     */
    override fun setTabPositions(tab: Int, subTab: Int) {
        put("PREF_KEY_SELECTED_TAB_POSITION", tab)
        put("PREF_KEY_SELECTED_SUB_TAB_POSITION", subTab)
    }
    /**
     * All removals share one editor and one apply, so the session keys go together. Profile data
     * such as the user name, email and org settings stays in the file.
     */
    override fun clearSession() {
        prefs.edit().apply { SESSION_KEYS.forEach { remove(it) } }.apply()
    }
    /**
     * Null until a JSON value has been stored under PREF_KEY_OVERVIEW_STATES.
     */
    override fun getOverviewStates(): GetOverviewModel.States? =
        getJson("PREF_KEY_OVERVIEW_STATES", object : TypeToken<GetOverviewModel.States>() {})

    override fun getUserName(): String? = prefs.getString("PREF_KEY_USER_NAME", null)
    /**
     * -1 when no id is stored, which is also the state after clearSession.
     */
    override fun getUserId(): Int = prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1)
    override fun setBuildNumber(value: Int) = put("PREF_KEY_BUILD_NUMBER", value)
    override fun setMaxDownloads(value: Int) = put("PREF_KEY_MAX_DOWNLOADS", value)
    override fun setBatchCode(value: String?) = put("PREF_KEY_BATCH_CODE", value)
    override fun setUploading(value: Boolean) = put("PREF_KEY_UPLOADING", value)
    /**
     * -1 when absent, the same default as the user id and user type.
     */
    override fun getOrgId(): Int = prefs.getInt("PREF_KEY_ORG_ID", -1)
    override fun getUserEmail(): String? = prefs.getString("PREF_KEY_USER_EMAIL", null)
    override fun getLastPlayedVideoPosition(): Int = prefs.getInt("PREF_KEY_LAST_PLAYED_VIDEO_POSITION", 0)
    override fun getSelectedTabPosition(): Int = prefs.getInt("PREF_KEY_SELECTED_TAB_POSITION", 0)
    override fun setStudentId(value: String?) = put("PREF_KEY_STUDENT_ID", value)
    override fun setParentId(value: String?) = put("PREF_KEY_PARENT_ID", value)
    override fun setRetryCount(value: Int) = put("PREF_KEY_RETRY_COUNT", value)
    override fun setSessionMute(value: Boolean) = put("PREF_KEY_SESSION_MUTE", value)
    override fun isDarkMode(): Boolean = prefs.getBoolean("PREF_KEY_DARK_MODE", false)
    override fun setTutorId(value: String?) = put("PREF_KEY_TUTOR_ID", value)
    override fun setOrgWebsite(value: String?) = put("PREF_KEY_ORG_WEBSITE", value)
    override fun setOrgEmail(value: String?) = put("PREF_KEY_ORG_EMAIL", value)
    override fun setPageSize(value: Int) = put("PREF_KEY_PAGE_SIZE", value)
    /**
     * Read as a Float with a default of 0f. SharedPreferences does not convert between number
     * types, so the value must have been stored as a Float.
     */
    override fun getPlaybackSpeedIndex(): Float = prefs.getFloat("PREF_KEY_PLAYBACK_SPEED_INDEX", 0f)
    /**
     * A null timestamp removes the key. A non-null one is stored with putLong, because the boxed
     * Long still matches put's Long case.
     */
    override fun setLastActiveTimestamp(value: Long?) = put("PREF_KEY_LAST_ACTIVE_TIMESTAMP", value)
    override fun setAnnouncementCount(value: Int) = put("PREF_KEY_ANNOUNCEMENT_COUNT", value)
    override fun setAssignmentCount(value: Int) = put("PREF_KEY_ASSIGNMENT_COUNT", value)
    override fun setQuizCount(value: Int) = put("PREF_KEY_QUIZ_COUNT", value)
    override fun getUserPhone(): String? = prefs.getString("PREF_KEY_USER_PHONE", null)
    /**
     * The set round-trips through a JSON array written by setSeenTooltipIds. Each call builds a
     * new HashSet, so changing the returned set changes nothing stored until it is saved again.
     */
    override fun getSeenTooltipIds(): HashSet<String>? = getJson("PREF_KEY_SEEN_TOOLTIP_IDS", object : TypeToken<HashSet<String>>() {})
    override fun setOrgPhone(value: String?) = put("PREF_KEY_ORG_PHONE", value)
    /**
     * The whole org settings object round-trips as JSON with setOrgSettings. It reads as null when
     * never saved, or after null has been saved.
     */
    override fun getOrgSettings(): OrgSettingsResponse? = getJson("PREF_KEY_ORG_SETTINGS", object : TypeToken<OrgSettingsResponse>() {})
    override fun setFeedbackCount(value: Int) = put("PREF_KEY_FEEDBACK_COUNT", value)
    override fun setDoubtCount(value: Int) = put("PREF_KEY_DOUBT_COUNT", value)
    override fun setEnquiryCount(value: Int) = put("PREF_KEY_ENQUIRY_COUNT", value)
    override fun getOfflineMode(): Int = prefs.getInt("PREF_KEY_OFFLINE_MODE", 0)
    override fun setUserBio(value: String?) = put("PREF_KEY_USER_BIO", value)
    override fun getSessionMode(): Int = prefs.getInt("PREF_KEY_SESSION_MODE", 0)
    override fun setUserGender(value: String?) = put("PREF_KEY_USER_GENDER", value)
    override fun getUserRole(): String? = prefs.getString("PREF_KEY_USER_ROLE", null)
    override fun isPushEnabled(): Boolean = prefs.getBoolean("PREF_KEY_PUSH_ENABLED", false)
    override fun getUploadProgress(): Int = prefs.getInt("PREF_KEY_UPLOAD_PROGRESS", 0)
    override fun getChatCount(): Int = prefs.getInt("PREF_KEY_CHAT_COUNT", 0)
    override fun setUserDob(value: String?) = put("PREF_KEY_USER_DOB", value)
    override fun setUserAddress(value: String?) = put("PREF_KEY_USER_ADDRESS", value)
    override fun getUntouchedPollCount(): Int = prefs.getInt("PREF_KEY_UNTOUCHED_POLL_COUNT", 0)
    /**
     * The same key that isLoggedIn checks and clearSession removes.
     */
    override fun getAuthToken(): String? = prefs.getString("PREF_KEY_ACCESS_TOKEN", null)
    override fun setLeadCount(value: Int) = put("PREF_KEY_LEAD_COUNT", value)
    override fun setFeeDueCount(value: Int) = put("PREF_KEY_FEE_DUE_COUNT", value)
    override fun getRefreshToken(): String? = prefs.getString("PREF_KEY_REFRESH_TOKEN", null)
    override fun getSessionToken(): String? = prefs.getString("PREF_KEY_SESSION_TOKEN", null)
    override fun setUserCity(value: String?) = put("PREF_KEY_USER_CITY", value)
    override fun getDeviceToken(): String? = prefs.getString("PREF_KEY_DEVICE_TOKEN", null)
    override fun setSmsCredits(value: Int) = put("PREF_KEY_SMS_CREDITS", value)
    override fun getFcmToken(): String? = prefs.getString("PREF_KEY_FCM_TOKEN", null)
    override fun isSoundEnabled(): Boolean = prefs.getBoolean("PREF_KEY_SOUND_ENABLED", false)
    override fun setStorageLimit(value: Int) = put("PREF_KEY_STORAGE_LIMIT", value)
    override fun getCartSize(): Int = prefs.getInt("PREF_KEY_CART_SIZE", 0)
    override fun setDownloadLimit(value: Int) = put("PREF_KEY_DOWNLOAD_LIMIT", value)
    override fun getSessionSentry(): Int = prefs.getInt("PREF_KEY_SESSION_SENTRY", 0)
    override fun setUserState(value: String?) = put("PREF_KEY_USER_STATE", value)
    override fun getAppLanguageCode(): String? = prefs.getString("PREF_KEY_APP_LANGUAGE_CODE", null)
    override fun setUserPincode(value: String?) = put("PREF_KEY_USER_PINCODE", value)
    override fun getSelectedAppLanguage(): String? = prefs.getString("PREF_KEY_SELECTED_APP_LANGUAGE", null)
    override fun setSchoolName(value: String?) = put("PREF_KEY_SCHOOL_NAME", value)
    override fun getSelectedBatchId(): String? = prefs.getString("PREF_KEY_SELECTED_BATCH_ID", null)
    /**
     * The map read by isFeatureEnabled; setUserFeatureFlags writes it as a JSON object such as
     * {"chat":true}.
     */
    override fun getUserFeatureFlags(): Map<String, Boolean>? = getJson("PREF_KEY_USER_FEATURE_FLAGS", object : TypeToken<Map<String, Boolean>>() {})
    override fun getSelectedCourseId(): String? = prefs.getString("PREF_KEY_SELECTED_COURSE_ID", null)
    override fun setVideoLimit(value: Int) = put("PREF_KEY_VIDEO_LIMIT", value)
    override fun getSessionBrightness(): Int = prefs.getInt("PREF_KEY_SESSION_BRIGHTNESS", 0)
    override fun getPreviousSelectedScreenId(): String? = prefs.getString("PREF_KEY_PREVIOUS_SELECTED_SCREEN_ID", null)
    override fun getVsPromoCode(): String? = prefs.getString("PREF_KEY_VS_PROMO_CODE", null)
    override fun setSessionAudio(value: Boolean) = put("PREF_KEY_SESSION_AUDIO", value)
    override fun setSessionCount(value: Int) = put("PREF_KEY_SESSION_COUNT", value)
    override fun getLoginAttemptsRemaining(): Int = prefs.getInt("PREF_KEY_LOGIN_ATTEMPTS_REMAINING", 0)
    override fun setGrade(value: String?) = put("PREF_KEY_GRADE", value)
    override fun getLiveClassHash(): String? = prefs.getString("PREF_KEY_LIVE_CLASS_HASH", null)
    override fun setStreakDays(value: Int) = put("PREF_KEY_STREAK_DAYS", value)
    override fun getAppOpenCount(): Int = prefs.getInt("PREF_KEY_APP_OPEN_COUNT", 0)
    override fun setBoard(value: String?) = put("PREF_KEY_BOARD", value)
    override fun setStream(value: String?) = put("PREF_KEY_STREAM", value)
    override fun setUserFeatureFlags(flags: Map<String, Boolean>?) = put("PREF_KEY_USER_FEATURE_FLAGS", flags)
    override fun setSelectedSubjectIndex(value: Int) = put("PREF_KEY_SELECTED_SUBJECT_INDEX", value)
    override fun setFirstLaunch(value: Boolean) = put("PREF_KEY_FIRST_LAUNCH", value)
    override fun isVibrationEnabled(): Boolean = prefs.getBoolean("PREF_KEY_VIBRATION_ENABLED", false)
    override fun setOnboardingDone(value: Boolean) = put("PREF_KEY_ONBOARDING_DONE", value)
    override fun getDisplayName(): String? = prefs.getString("PREF_KEY_DISPLAY_NAME", null)
    override fun isNotificationEnabled(): Boolean = prefs.getBoolean("PREF_KEY_NOTIFICATION_ENABLED", false)
    override fun setSelectedBatchIndex(value: Int) = put("PREF_KEY_SELECTED_BATCH_INDEX", value)
    override fun setExamTarget(value: String?) = put("PREF_KEY_EXAM_TARGET", value)
    override fun getPollStatus(): String? = prefs.getString("PREF_KEY_POLL_STATUS", null)
    override fun setGoogleAccount(value: String?) = put("PREF_KEY_GOOGLE_ACCOUNT", value)
    override fun setSelectedCourseIndex(value: Int) = put("PREF_KEY_SELECTED_COURSE_INDEX", value)
    override fun setFacebookId(value: String?) = put("PREF_KEY_FACEBOOK_ID", value)
    override fun setInviteLink(value: String?) = put("PREF_KEY_INVITE_LINK", value)
    override fun setShareMessage(value: String?) = put("PREF_KEY_SHARE_MESSAGE", value)
    override fun setReminderMinutes(value: Int) = put("PREF_KEY_REMINDER_MINUTES", value)
    override fun setSupportNumber(value: String?) = put("PREF_KEY_SUPPORT_NUMBER", value)
    override fun setOrgSettings(settings: OrgSettingsResponse?) = put("PREF_KEY_ORG_SETTINGS", settings)
    override fun setSupportEmail(value: String?) = put("PREF_KEY_SUPPORT_EMAIL", value)
    /**
     * -1 when absent, which is the state after clearSession removes PREF_KEY_CURRENT_USER_TYPE.
     */
    override fun getUserType(): Int = prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
    override fun setGuidedVideoModels(videos: ArrayList<HelpVideoData>?) = put("PREF_KEY_GUIDED_VIDEO_MODELS", videos)
    override fun getLastUploadError(): String? = prefs.getString("PREF_KEY_LAST_UPLOAD_ERROR", null)
    override fun getBatchCount(): Int = prefs.getInt("PREF_KEY_BATCH_COUNT", 0)
    override fun getCourseCount(): Int = prefs.getInt("PREF_KEY_COURSE_COUNT", 0)
    override fun setPrivacyUrl(value: String?) = put("PREF_KEY_PRIVACY_URL", value)
    override fun getCurrentRecordingPath(): String? = prefs.getString("PREF_KEY_CURRENT_RECORDING_PATH", null)
    /**
     * Read as a String, not an Int, so the value must have been stored as a string.
     */
    override fun getNotesCount(): String? = prefs.getString("PREF_KEY_NOTES_COUNT", null)
    override fun isAutoPlayEnabled(): Boolean = prefs.getBoolean("PREF_KEY_AUTO_PLAY_ENABLED", false)
    override fun getChatTitle(): String? = prefs.getString("PREF_KEY_CHAT_TITLE", null)
    override fun setTermsUrl(value: String?) = put("PREF_KEY_TERMS_URL", value)
    override fun getStudentCount(): Int = prefs.getInt("PREF_KEY_STUDENT_COUNT", 0)
    override fun getLiveSessionStartAlert(): String? = prefs.getString("PREF_KEY_LIVE_SESSION_START_ALERT", null)
    override fun getUnreadNotificationCount(): Int = prefs.getInt("PREF_KEY_UNREAD_NOTIFICATION_COUNT", 0)
    override fun setSyncInterval(value: Int) = put("PREF_KEY_SYNC_INTERVAL", value)
    override fun getNetworkType(): String? = prefs.getString("PREF_KEY_NETWORK_TYPE", null)
    override fun getUnreadMessageCount(): Int = prefs.getInt("PREF_KEY_UNREAD_MESSAGE_COUNT", 0)
    override fun isDownloadOverWifiOnly(): Boolean = prefs.getBoolean("PREF_KEY_DOWNLOAD_OVER_WIFI_ONLY", false)
    /**
     * Stored under PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS, a key that does not follow the method's
     * name.
     */
    override fun setPremiumStatus(value: Int) = put("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", value)
    override fun getPendingPaymentCount(): Int = prefs.getInt("PREF_KEY_PENDING_PAYMENT_COUNT", 0)
    override fun getVideoQuality(): Int = prefs.getInt("PREF_KEY_VIDEO_QUALITY", 0)
    override fun getThemeId(): Int = prefs.getInt("PREF_KEY_THEME_ID", 0)
    override fun getOfflineVideos(): String? = prefs.getString("PREF_KEY_OFFLINE_VIDEOS", null)
    override fun setRatingShown(value: Boolean) = put("PREF_KEY_RATING_SHOWN", value)
    override fun setSeenTooltipIds(ids: HashSet<String>?) = put("PREF_KEY_SEEN_TOOLTIP_IDS", ids)
    override fun setAppUsageMinutes(value: Int) = put("PREF_KEY_APP_USAGE_MINUTES", value)
    override fun isTutorModeEnabled(): Boolean = prefs.getBoolean("PREF_KEY_TUTOR_MODE_ENABLED", false)
    override fun setOnboardingStep(value: Int) = put("PREF_KEY_ONBOARDING_STEP", value)
    override fun getFontScale(): Int = prefs.getInt("PREF_KEY_FONT_SCALE", 0)
    override fun setCameraEnabled(value: Boolean) = put("PREF_KEY_CAMERA_ENABLED", value)
    override fun setLastNotificationId(value: String?) = put("PREF_KEY_LAST_NOTIFICATION_ID", value)
    override fun setLastMessageId(value: String?) = put("PREF_KEY_LAST_MESSAGE_ID", value)
    override fun setProfileCompletion(value: Int) = put("PREF_KEY_PROFILE_COMPLETION", value)
    override fun getOrgName(): String? = prefs.getString("PREF_KEY_ORG_NAME", null)
    /**
     * The contains check separates a stored 0 from no value: an absent key gives null, and a
     * stored 0 gives 0.
     */
    override fun getLastSyncTimestamp(): Long? = if (prefs.contains("PREF_KEY_LAST_SYNC_TIMESTAMP")) prefs.getLong("PREF_KEY_LAST_SYNC_TIMESTAMP", 0) else null
    override fun getUtmModel(): UtmModel? = getJson("PREF_KEY_UTM_MODEL", object : TypeToken<UtmModel>() {})
    override fun setWalletBalance(value: Int) = put("PREF_KEY_WALLET_BALANCE", value)
    /**
     * An enum matches none of put's primitive cases, so Gson writes it as a quoted JSON string of
     * its name. A null mode removes the key.
     */
    override fun setMode(mode: AppConstants.Mode?) = put("PREF_KEY_MODE", mode)
    override fun setMicEnabled(value: Boolean) = put("PREF_KEY_MIC_ENABLED", value)
    override fun isPaymentVerificationPending(): Boolean = prefs.getBoolean("PREF_KEY_PAYMENT_VERIFICATION_PENDING", false)
    override fun setDraftMessage(value: String?) = put("PREF_KEY_DRAFT_MESSAGE", value)
    override fun getLastVersionCode(): Int = prefs.getInt("PREF_KEY_LAST_VERSION_CODE", 0)
    override fun getOrgCode(): String? = prefs.getString("PREF_KEY_ORG_CODE", null)
    override fun setRewardPoints(value: Int) = put("PREF_KEY_REWARD_POINTS", value)
    override fun setLastSearchQuery(value: String?) = put("PREF_KEY_LAST_SEARCH_QUERY", value)
    override fun getOrgLogoUrl(): String? = prefs.getString("PREF_KEY_ORG_LOGO_URL", null)
    override fun getUserImageUrl(): String? = prefs.getString("PREF_KEY_USER_IMAGE_URL", null)
    override fun setChatEnabled(value: Boolean) = put("PREF_KEY_CHAT_ENABLED", value)
    override fun getRatingPromptCount(): Int = prefs.getInt("PREF_KEY_RATING_PROMPT_COUNT", 0)
    override fun setSortOrder(value: String?) = put("PREF_KEY_SORT_ORDER", value)
    override fun getTestCount(): Int = prefs.getInt("PREF_KEY_TEST_COUNT", 0)
    override fun getAttendanceCount(): Int = prefs.getInt("PREF_KEY_ATTENDANCE_COUNT", 0)
    /**
     * A Float goes through putFloat, so reading it back needs getFloat.
     */
    override fun setSessionVolume(value: Float) = put("PREF_KEY_SESSION_VOLUME", value)
    override fun getDownloadQuality(): Int = prefs.getInt("PREF_KEY_DOWNLOAD_QUALITY", 0)
    override fun getCountryCode(): String? = prefs.getString("PREF_KEY_COUNTRY_CODE", null)
    /**
     * The value is already JSON text, but as a String it is stored as is rather than encoded again
     * by Gson.
     */
    override fun setFilterJson(value: String?) = put("PREF_KEY_FILTER_JSON", value)
    override fun setCachedProfile(value: String?) = put("PREF_KEY_CACHED_PROFILE", value)
    override fun getCurrency(): String? = prefs.getString("PREF_KEY_CURRENCY", null)
    override fun getTimeZone(): String? = prefs.getString("PREF_KEY_TIME_ZONE", null)
    override fun setTutorialSeen(value: Boolean) = put("PREF_KEY_TUTORIAL_SEEN", value)
    override fun getAppVersion(): String? = prefs.getString("PREF_KEY_APP_VERSION", null)
    override fun getReferralCode(): String? = prefs.getString("PREF_KEY_REFERRAL_CODE", null)
    override fun getLastOpenedScreen(): String? = prefs.getString("PREF_KEY_LAST_OPENED_SCREEN", null)
    override fun getLiveClassCount(): Int = prefs.getInt("PREF_KEY_LIVE_CLASS_COUNT", 0)
    override fun setCachedDashboard(value: String?) = put("PREF_KEY_CACHED_DASHBOARD", value)
    override fun setLanguageIndex(value: Int) = put("PREF_KEY_LANGUAGE_INDEX", value)
    /**
     * Reads the list written by setGuidedVideoModels. The element type comes from the TypeToken,
     * so each entry is built as HelpVideoData.
     */
    override fun getGuidedVideoModels(): ArrayList<HelpVideoData>? = getJson("PREF_KEY_GUIDED_VIDEO_MODELS", object : TypeToken<ArrayList<HelpVideoData>>() {})
    override fun getHomeTabIndex(): Int = prefs.getInt("PREF_KEY_HOME_TAB_INDEX", 0)
    override fun setLastLoginDate(value: String?) = put("PREF_KEY_LAST_LOGIN_DATE", value)
    override fun setNotificationBadge(value: Int) = put("PREF_KEY_NOTIFICATION_BADGE", value)
    override fun getSignupSource(): String? = prefs.getString("PREF_KEY_SIGNUP_SOURCE", null)
    override fun setDefaultTab(value: Int) = put("PREF_KEY_DEFAULT_TAB", value)
    override fun setVideoResolution(value: Int) = put("PREF_KEY_VIDEO_RESOLUTION", value)
    override fun getSubscriptionStatus(): Int = prefs.getInt("PREF_KEY_SUBSCRIPTION_STATUS", 0)
    override fun setInstallReferrer(value: String?) = put("PREF_KEY_INSTALL_REFERRER", value)
    override fun getDeepLink(): String? = prefs.getString("PREF_KEY_DEEP_LINK", null)
    override fun setAdvertisingId(value: String?) = put("PREF_KEY_ADVERTISING_ID", value)
    override fun setWhatsappNumber(value: String?) = put("PREF_KEY_WHATSAPP_NUMBER", value)
    /**
     * As with the other plain setters, a null value removes the key.
     */
    override fun setPaymentGateway(value: String?) = put("PREF_KEY_PAYMENT_GATEWAY", value)

    companion object {
        // Public, so the same file name is available outside this class.
        const val PREF_NAME = "valmera_pref"
        // Only these six keys count as session data, and clearSession removes them and nothing
        // else. Once they are removed, isLoggedIn is false and the user id and type fall back to
        // -1.
        private val SESSION_KEYS = listOf("PREF_KEY_ACCESS_TOKEN", "PREF_KEY_REFRESH_TOKEN", "PREF_KEY_SESSION_TOKEN",
            "PREF_KEY_CURRENT_USER_ID", "PREF_KEY_CURRENT_USER_TYPE", "PREF_KEY_USER_ROLE")

        /** The key of the string or number kept at a numbered slot. */
        fun slotKey(index: Int) = "PREF_KEY_SLOT_$index"
    }
}
