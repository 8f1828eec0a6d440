/*
 * Holds the state and server calls behind a live class screen, for tutor and student roles alike.
 * Setters fill the session fields (id, user name, batch, mode, camera flag), and initState and
 * initChatSession then hand those fields to the shared chat socket. handleSessionEvent turns the
 * socket's event stream into flags, chat notices and the end of the session. Network calls go
 * through DataManager on the io scheduler and return on the ui scheduler, where each callback
 * writes one MutableLiveData that the screen observes; create, fetch, update and join failures all
 * go to one error message LiveData. A single Timer drives the elapsed-time text and a ping to the
 * socket every second until endSession or onCleared cancels it, and parseVideoQualities and
 * addAutoQuality build the labelled list of playable video tracks kept in videoQualities.
 */
package app.meltedor.session.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import app.data.DataManager
import co.valmera.app.data.model.meltedor.Messages
import co.valmera.app.data.model.meltedor.RoomParticipants
import co.valmera.app.data.model.meltedor.SubmitPollData
import co.valmera.app.data.model.meltedor.VideoQuality
import co.valmera.app.data.model.meltedor.createSessionRM.CreateOVLiveSessionResponseModel
import co.valmera.app.data.model.meltedor.models.getExistingSession.GetExistingSessionResponseModel
import co.valmera.app.data.model.hms.joinHMSSession.Data
import co.valmera.app.data.model.hms.responseModel.HmsStreamUrlData
import co.valmera.app.data.model.hms.responseModel.HmsStreamUrlResponse
import co.valmera.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.valmera.app.data.model.liveClasses.EndLiveClassResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.data.remote.config.ApiConfig
import app.live.events.AudioOffEvent
import app.live.events.AudioOnEvent
import app.live.events.CameraOffEvent
import app.live.events.CameraOnEvent
import app.live.events.ChatCountEvent
import app.live.events.ChatErrorEvent
import app.live.events.ChatPingEvent
import app.live.events.DisableChatEvent
import app.live.events.EnableChatEvent
import app.live.events.RecordingStartEvent
import app.live.events.RecordingStopEvent
import app.live.events.SessionEndedEvent
import app.live.events.SessionEvent
import co.valmera.app.ui.meltedor.handlers.LiveSessionHandler
import co.valmera.app.ui.meltedor.handlers.PollHandler
import co.valmera.app.ui.chat.socket.ChatSocketManager
import co.valmera.app.ui.meltedor.utils.ConnectivityHelper
import co.valmera.app.ui.meltedor.utils.NetworkStateMonitor
import co.valmera.app.ui.meltedor.utils.SingleLiveEvent
import app.ui.base.BasePresenter2
import co.valmera.app.ui.base.ErrorHandler
import co.valmera.app.ui.common.player.tracks.TrackUtils
import app.utils.AppConstants
import app.utils.DateFormatter
import app.utils.rx.SchedulerProvider
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import live.hms.video.sdk.models.HMSHLSConfig
import java.io.IOException
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

/**
 * Implements ErrorHandler only to pass both callbacks on to the injected BasePresenter2. The
 * injected compositeDisposable collects every Rx call made here, and onCleared clears it.
 */
class LiveSessionViewModel @Inject constructor(
    application: Application, private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider, private val base: BasePresenter2
) : AndroidViewModel(application), ErrorHandler {

    /**
     * Registers this instance with the base presenter, so its API errors reach onBundleEvent and
     * onRetrofitError, which hand them straight back to that same presenter.
     */
    init {
        base.attachErrorHandler(this)
    }

    /**
     * Public and writable. The timer task reads it on the Timer thread, and a tick that sees true
     * cancels the timer.
     */
    var isSessionEnded = false
    /**
     * Set by startTimer and cleared only by endSession.
     */
    var isTimerRunning = false
        private set
    var viewerCount = 0
        private set
    /**
     * Guards handleSessionEvent: a session-ended event from the socket ends the session only while
     * this is true. It is set through setLive.
     */
    private var isLive = false
    /**
     * When true, initChatSession hands the chat history saved by syncChatState back to the socket.
     */
    private var isUserAudioEnabled = false
    var isAudioMuted = false
    lateinit var hlsConfig: HMSHLSConfig
    var isNetworkLost = false
    var isChatEnabled = false
    var isPollOpen = false
    var isVideoMuted = false
    var isCameraOn = false
    private var isSubscribed = false
    /**
     * These three values are copied from the existing-session data in onExistingSessionFound.
     * endSession sets localLogEnabled back to 0.
     */
    var textAnimationEnabled = 0
    var logoAnimationEnabled = 0
    private var localLogEnabled = 0
    private var liveSessionHandler: LiveSessionHandler? = null
    private var pollHandler: PollHandler? = null
    var isCameraEnabled = false
        private set
    /**
     * Created and started by initNetworkState. endSession stops it and sets it to null, so reads
     * return null until initNetworkState runs again.
     */
    var networkMonitor: NetworkStateMonitor? = null
        private set
    /**
     * Set only by initState from the stored user type, then sent to the chat socket and in the
     * join request body.
     */
    private var isTutor = false
    var isRecording = false
    private var isAudioOn = false
    /**
     * Start time in epoch milliseconds for formatElapsedTime. It stays 0 until markTimerStart
     * runs, and at 0 the elapsed hours have far more than two digits, so the timer text is empty.
     */
    private var timerFrom = 0L
    private var userName = ""
    /**
     * Passed unchanged to the chat socket in initChatSession. It stays 1 until setSessionMode
     * changes it.
     */
    private var sessionMode = 1
    val reconnectSignal: LiveData<Boolean> = MutableLiveData<Boolean>()
    val viewerCountLiveData: LiveData<Int> = MutableLiveData<Int>()
    val participantCountLiveData: LiveData<Int> = MutableLiveData<Int>()
    var liveTitle = ""
        private set
    var liveDescription = ""
        private set
    /**
     * Holds the chat-enabled flag that socket events change and sendChatStatus reads.
     * initNetworkState resets it.
     */
    val connectivityHelper = ConnectivityHelper(getApplication<Application>().applicationContext)
    private var sessionId = ""
    private var batchName = ""
    /**
     * One Timer serves the whole life of this ViewModel. Once cancelled, a java.util.Timer accepts
     * no new tasks, so calling startTimer after endSession or onCleared throws
     * IllegalStateException.
     */
    private val timer = Timer()
    /**
     * Written with postValue because the timer task runs on the Timer's own thread, not the main
     * thread.
     */
    val timerText = MutableLiveData<String>()
    var sessionTitle = ""
    /**
     * Updated from ChatCountEvent on the ui scheduler and exposed as chatCountLiveData.
     */
    private val chatCount = MutableLiveData<Int>()
    var streamKey = ""
    private val createSessionResult = MutableLiveData<CreateOVLiveSessionResponseModel>()
    private val joinSessionResult = MutableLiveData<JoinHMSSessionResponseModel>()
    private val hmsStreamUrlResult = MutableLiveData<HmsStreamUrlResponse?>()
    private val existingSessionResult = MutableLiveData<GetExistingSessionResponseModel>()
    private val updateSessionResult = MutableLiveData<CreateOVLiveSessionResponseModel>()
    private val errorMessageLiveData = MutableLiveData<String>()
    /**
     * Starts as null, meaning no check has run yet. Only the delayed check in initNetworkState
     * sets it, and always to true.
     */
    private val networkStatus = MutableLiveData<Boolean?>(null)
    private val endClassResult = MutableLiveData<EndLiveClassResponseModel?>()
    /**
     * Receives the status string of a stream key update from onStreamKeyUpdated.
     */
    val singleLiveEvents = SingleLiveEvent<String>()
    private val toastMessageLiveData = MutableLiveData<String>()
    /**
     * Built by parseVideoQualities and extended by addAutoQuality. Entries stay in the list
     * between calls to parseVideoQualities.
     */
    var videoQualities = ArrayList<VideoQuality>()
    /**
     * Holds the socket's chat history taken by syncChatState, which initChatSession restores when
     * user audio is enabled.
     */
    private var chatMessages = ArrayList<Messages>()
    var meetingId = ""
    var sessionName = ""
    var polls = ArrayList<SubmitPollData>()

    fun getDataManager(): DataManager {
        return dataManager
    }

    // Sets the callback that forwards live session events to analytics
    fun initEventLogger() {
        // Stored in the companion object, so it is shared by every instance until onCleared resets
        // it. It is read through getEventLogger.
        eventLogger = { eventName, params ->
            val context: Context = ValmeraApplication.context
            logEvent(context, eventName, params)
        }
    }

    /**
     * Description: Logs a live session event to Crashlytics and Firebase Analytics
     *
     * @param eventName
     * @param params
     */
    fun logEvent(context: Context, eventName: String, params: Bundle) {
        //Add User Details
        params.putString("user_id", dataManager.getUserId().toString() + "")
        // Both values are added to the caller's own bundle, so a Bundle passed in again already
        // holds them. Appending "" turns the result of toString into a plain string, so a null
        // value would be stored as the text "null".
        params.putString("phone", dataManager.getUserPhone().toString() + "")

        // Asks Crashlytics to upload reports queued from earlier crashes before the new custom
        // keys are set.
        FirebaseCrashlytics.getInstance().sendUnsentReports()

        //Crashlytics log start
        // Read extra
        for (key in params.keySet()) {
            // Every bundle entry, including the two just added, becomes a Crashlytics custom key,
            // so a crash report carries the values from the last logged event. A later event with
            // the same keys overwrites them.
            FirebaseCrashlytics.getInstance().setCustomKey(key, params[key].toString() + "")
        }
        FirebaseCrashlytics.getInstance().log("liveSessionActivity_" + eventName)

        //Firebase Analytics log start
        // Obtain the FirebaseAnalytics instance.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Analytics gets the same prefixed name and bundle as the Crashlytics log line. For
        // eventName "join", both use liveSessionActivity_join.
        firebaseAnalytics.logEvent("liveSessionActivity_" + eventName, params)
    }

    /**
     * Initialize LiveSession ViewModel for the current user role
     */
    fun initState() {
        // The role decides the isTutor flag that is later sent to the chat socket and the join
        // request. initChatSession runs for every role.
        isTutor = dataManager.getUserType() == AppConstants.UserRole.TUTOR.value

        // initChatSession reads sessionId, userName, batchName, sessionMode and isCameraEnabled
        // when it is called, so their setters must run before initState.
        initChatSession()
    }

    /**
     * Description: Returns Network State to synchronize with observers
     *
     * @return
     */
    val networkState: LiveData<Boolean?>
        get() = networkStatus

    /**
     * Each call initialises the socket session again with the current fields. The event
     * subscription is made only once, because isSubscribed stays true after the first call.
     */
    fun initChatSession() {
        //Data Sync
        ChatSocketManager.getInstance().initSession(
            sessionId, dataManager.getUserId(),
            ApiConfig.getAppVersionCode(), isTutor, sessionMode,
            userName, batchName, dataManager.getAccessToken(), isCameraEnabled
        )
        // The saved list becomes the socket's messages and the socket is told to refresh them.
        // With user audio disabled, the socket keeps the history it already has.
        if (isUserAudioEnabled) {
            ChatSocketManager.getInstance().messages = chatMessages
            ChatSocketManager.getInstance().notifyMessagesUpdated()
        }
        if (!isSubscribed) subscribeToSessionEvents()

        //Handle Camera State if Enabled
        if (isCameraEnabled) ChatSocketManager.getInstance().requestPlayCamera()
    }

    /**
     * Calling this directly skips the isSubscribed check, so a second call adds a second
     * subscription and every event is then handled twice.
     */
    fun subscribeToSessionEvents() {
        // Events are observed on the ui scheduler, so handleSessionEvent can set LiveData values
        // directly. An error ends the stream: logObserverError logs it and no further events
        // arrive.
        compositeDisposable.add(
            ChatSocketManager.getInstance().getEventBus().getLiveEventFlow()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ event -> handleSessionEvent(event) }) { throwable ->
                    logObserverError(throwable)
                })
        // Stays true even after the stream has failed, so initChatSession will not subscribe
        // again.
        isSubscribed = true
    }

    /**
     * Maps each socket event to local state. Event types not listed in the when have no effect.
     */
    private fun handleSessionEvent(event: SessionEvent) {
        when (event) {
            is SessionEndedEvent -> {
                // Ends only a live session; an end event that arrives before setLive(true) changes
                // nothing.
                if (isLive()) {
                    endSession()
                    networkMonitor?.stop()
                }
            }
            is ChatCountEvent -> chatCount.value = event.count
            is AudioOffEvent -> setAudioOn(false)
            is AudioOnEvent -> setAudioOn(true)
            is CameraOffEvent -> isCameraOn = false
            is CameraOnEvent -> isCameraOn = true
            is EnableChatEvent -> {
                // Stores the new chat state, then adds a local notice to the chat under this
                // user's name and socket connection id. The time is the current time in
                // TIME_FORMAT, or an empty string if formatting returns null.
                connectivityHelper.setChatEnabled(true)
                val time = DateFormatter.formatDate(Date().time, DateFormatter.TIME_FORMAT) ?: ""
                val message = getApplication<Application>().applicationContext.resources
                    .getString(R.string.you_enabled_chat)
                val senderId = ChatSocketManager.getInstance().connectionId
                ChatSocketManager.getInstance().addMessage(
                    Messages(userName, message, time, 98, senderId, true)
                )
            }
            is DisableChatEvent -> {
                // Works like the enable branch, but with the disabled text and false as the last
                // argument.
                connectivityHelper.setChatEnabled(false)
                val time = DateFormatter.formatDate(Date().time, DateFormatter.TIME_FORMAT) ?: ""
                val message = getApplication<Application>().applicationContext.resources
                    .getString(R.string.you_disabled_chat)
                val senderId = ChatSocketManager.getInstance().connectionId
                ChatSocketManager.getInstance().addMessage(
                    Messages(userName, message, time, 98, senderId, false)
                )
            }
            is ChatErrorEvent -> writeLog(event.logType, event.tag, event.log)
            is RecordingStartEvent -> ChatSocketManager.getInstance().setRecordingStatus(true)
            is RecordingStopEvent -> ChatSocketManager.getInstance().setRecordingStatus(false)
        }
    }

    /**
     * Description: Runs on every interval of 1 second
     */
    fun startTimer() {
        // The first tick runs at once (delay 0) and later ticks follow every 1000 ms on the Timer
        // thread.
        isTimerRunning = true
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val formattedTime = formatElapsedTime()
                timerText.postValue(formattedTime)
                // The tick that sees isSessionEnded still completes: it has already posted the
                // time, and it sends the ping below after cancelling.
                if (isSessionEnded) {
                    timer.cancel()
                    timer.purge()
                }
                // Each tick sends the same formatted time to the socket's event bus as a ping.
                ChatSocketManager.getInstance().getEventBus()
                    .send(ChatPingEvent(formattedTime))
            }
        }, 0, 1000)
    }

    /**
     * Call this before startTimer. Calling it again later restarts the shown time from zero
     * without touching the timer.
     */
    fun markTimerStart() {
        timerFrom = System.currentTimeMillis()
    }

    /**
     * Description: Returns formatted elabsed time
     *
     * @return
     */
    fun formatElapsedTime(): String {
        val dif = System.currentTimeMillis() - timerFrom
        val hours = (dif / (1000 * 60 * 60)).toInt()
        // Limits the display to two-digit hours: from 100 hours on, the text is empty.
        if (hours.toString().length > 2) return ""
        // Minutes are what remains after whole hours are removed. For dif = 3,725,000 ms: hours =
        // 1, mins = (3,725,000 - 3,600,000) / 60,000 = 2.
        val mins = ((dif - hours * 3600 * 1000) / (1000 * 60)).toInt()
        // Continuing the example: secs = (3,725,000 - 3,600,000 - 120,000) / 1000 = 5, so the
        // result is "01 : 02: 05". hours * 3600 * 1000 is Int arithmetic, and with hours at most
        // 99 it peaks at 356,400,000, which fits in an Int.
        val secs = ((dif - hours * 3600 * 1000 - mins * 1000 * 60) / 1000).toInt()
        val formatter = DecimalFormat("00")
        var secsText = secs.toString()
        var minsText = "" + mins
        var hoursText = "" + hours
        // Single digits get a leading zero through DecimalFormat("00"); two-digit values are used
        // as they are.
        if (secs.toString().length == 1) secsText = formatter.format(secs.toLong())
        if (mins.toString().length == 1) minsText = formatter.format(mins.toLong())
        if (hours.toString().length == 1) hoursText = formatter.format(hours.toLong())
        return "$hoursText : $minsText: $secsText"
    }

    /**
     * Synchronized, so a socket end event and a direct call cannot run the body at the same time.
     * A second call still runs the whole shutdown again.
     */
    @Synchronized
    fun endSession() {
        writeLog("i", "session ended", "called")
        localLogEnabled = 0
        isSessionEnded = true
        isTimerRunning = false
        // Cancelling here also stops the task started by startTimer, because both use the same
        // timer. Purge drops the cancelled tasks from the queue.
        timer.cancel()
        timer.purge()
        // These handlers are never attached here; a non-null handler is treated as an error
        if (liveSessionHandler != null) throw NullPointerException()
        if (pollHandler != null) throw NullPointerException()
        ChatSocketManager.getInstance().disconnect()
        networkMonitor?.stop()
        // With the field null, the delayed check in initNetworkState reads isConnected as null,
        // which is not false, so it posts nothing.
        networkMonitor = null
    }

    /**
     * The monitor is registered with the application context before it starts, and
     * connectivityHelper is reset between those two steps.
     */
    fun initNetworkState() {
        Log.e("initNetworkState", "called")
        networkMonitor = NetworkStateMonitor()
        networkMonitor?.register(getApplication<Application>().applicationContext)
        connectivityHelper.reset()
        networkMonitor?.start()
        // The check runs once, 30 s after the call, on the main thread in viewModelScope, so it is
        // cancelled if the ViewModel is cleared first. It posts true only if the monitor reports
        // disconnected, no loss is already flagged and no poll is open; with isConnected false,
        // isNetworkLost false and isPollOpen true, it posts nothing.
        viewModelScope.launch {
            delay(30000L)
            if (networkMonitor?.isConnected == false && !isNetworkLost && !isPollOpen) {
                networkStatus.value = true
            }
        }
    }

    fun setLive(live: Boolean) {
        isLive = live
    }

    fun isLive(): Boolean {
        return isLive
    }

    /**
     * The values from this setter and the ones below are read later by initChatSession and
     * buildJoinSessionParams, not when they are set.
     */
    fun setUserName(sUserName: String) {
        userName = sUserName
    }

    fun setSessionId(sessionID: String) {
        sessionId = sessionID
    }

    fun setBatchName(batchName: String) {
        this.batchName = batchName
    }

    fun setSessionMode(sessionMode: Int) {
        this.sessionMode = sessionMode
    }

    fun setAudioOn(audioOn: Boolean) {
        isAudioOn = audioOn
    }

    fun setLocalLogEnabled(localLogEnabled: Int) {
        this.localLogEnabled = localLogEnabled
    }

    /**
     * Keeps the local flag and the socket manager's flag the same.
     */
    fun setUserAudioEnabled(enabled: Boolean) {
        isUserAudioEnabled = enabled
        ChatSocketManager.getInstance().setUserAudioEnabled(enabled)
    }

    /**
     * Only 0 enables the camera: 0 gives true, while null, 1 or any other value gives false.
     */
    fun updateCameraEnabled(value: Int?) {
        isCameraEnabled = value != null && value == 0
    }

    /**
     * Description: Edits Video Tracks to enable custom quality
     *
     * @param trackSelector
     */
    fun parseVideoQualities(trackSelector: DefaultTrackSelector) {
        // Any exception while reading tracks or building labels is caught and logged. The list
        // then keeps whatever was added before the failure, and the final reverse is skipped.
        try {
            val mappedTrackInfo = trackSelector.currentMappedTrackInfo
            // currentMappedTrackInfo is null until the selector has mapped tracks, and in that
            // case nothing is added.
            if (mappedTrackInfo != null) {
                val rendererCount = mappedTrackInfo.rendererCount
                for (rendererIndex in 0 until rendererCount) {
                    // Renderers that TrackUtils rejects are skipped with all their tracks.
                    if (TrackUtils.isRendererSupported(mappedTrackInfo, rendererIndex)) {
                        val trackType = mappedTrackInfo.getRendererType(rendererIndex)
                        val trackGroups: TrackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex)
                        val groupCount = trackGroups.length
                        for (trackGroupIndex in 0 until groupCount) {
                            val length = trackGroups[trackGroupIndex].length
                            for (trackIndex in 0 until length) {
                                val trackSupport = mappedTrackInfo.getTrackSupport(
                                    rendererIndex,
                                    trackGroupIndex, trackIndex
                                )
                                // Only tracks the device reports as FORMAT_HANDLED are labelled;
                                // other tracks are only logged.
                                val trackIsSupported =
                                    trackSupport == C.FORMAT_HANDLED
                                if (trackIsSupported) {
                                    val selectionOverride =
                                        DefaultTrackSelector.SelectionOverride(trackGroupIndex, trackIndex)
                                    val labelProvider = DefaultTrackNameProvider(
                                        getApplication<Application>().applicationContext.resources
                                    )
                                    val trackName =
                                        labelProvider.getTrackName(trackGroups[trackGroupIndex].getFormat(trackIndex))
                                    // break leaves only the current track group; the next group
                                    // and the next renderer are still scanned.
                                    if (trackName == "Unknown") break
                                    val trackNameArray = trackName.split(",")
                                    // For a name such as "1280 × 720, 1.20 Mbps", the comma split
                                    // gives two parts and the text after × in the first part is
                                    // "720". A name without a comma but with ×, such as "1280 ×
                                    // 720", also gives "720". Any other name is kept whole with
                                    // its spaces removed.
                                    val bitrate: String =
                                        if (trackNameArray.size == 2) trackNameArray[0].split("×")[1]
                                            .replace(" ", "") else if (trackName.contains("×")
                                        ) trackName.split("×")[1].replace(" ", "") else trackName.replace(
                                            " ",
                                            ""
                                        )
                                    // Values that are not all digits, such as "1.20Mbps", add no
                                    // entry.
                                    if (bitrate.isNotEmpty() && bitrate.matches("[0-9]+".toRegex())) {

                                        //Get Element Index to Modify it's UI Text
                                        var hdIndex = -1
                                        // Finds the first earlier entry with the same value;
                                        // hdIndex stays -1 if there is none.
                                        for ((index, videoQuality) in videoQualities.withIndex()) {
                                            if (bitrate == videoQuality.bitrate) {
                                                hdIndex = index
                                                break
                                            }
                                        }
                                        // Between 700 - 800 the label gets HD, between 1000 - 1100 FHD
                                        val showHD: SpannableStringBuilder
                                        val number = bitrate.toInt()
                                        // A value of 720 takes this branch and 1080 takes the FHD
                                        // branch; 480 is shown as the plain text "480".
                                        if (700 <= number && number <= 800) {
                                            // With "720p " the styled part starts at index 5, so
                                            // only the suffix gets the smaller red style.
                                            val displayBitrate = bitrate + "p "
                                            val labelStart = displayBitrate.length
                                            var updatedName = "HD"
                                            if (hdIndex != -1) {
                                                // A label without a comma has no bitrate part,
                                                // and its bitrate counts as 0.
                                                val first = videoQualities[hdIndex].trackLabel.split(",").getOrElse(1) { "" }
                                                    .trim().filter { it.isDigit() }
                                                val second = trackNameArray.getOrElse(1) { "" }.trim().filter {
                                                    it.isDigit()
                                                }
                                                val label: String
                                                // Compares the bitrate digits of the two tracks as
                                                // numbers, so "1200" ranks above "900". The higher
                                                // one gets the HQ mark.
                                                if ((first.toIntOrNull() ?: 0) > (second.toIntOrNull() ?: 0)) {
                                                    // Example: an earlier "…, 1.20 Mbps" (digits 120)
                                                    // beats a new "…, 0.90 Mbps" (digits 090, read as
                                                    // 90). The new entry is shown as "720p HD", and the
                                                    // earlier entry's "720p HD" text gains " HQ".
                                                    label = displayBitrate + "HD"
                                                    updatedName =
                                                        videoQualities[hdIndex].videoBitrate
                                                            .toString() + " HQ"
                                                } else {
                                                    // In every other case, including equal digits, the
                                                    // new entry is shown as "720p HD HQ".
                                                    label = displayBitrate + "HD HQ"
                                                }
                                                // The earlier entry's text is replaced in place, and
                                                // its position in the list does not change.
                                                videoQualities[hdIndex].videoBitrate =
                                                    SpannableStringBuilder(
                                                        this.buildStyledText(
                                                            updatedName,
                                                            labelStart
                                                        )
                                                    )
                                                showHD =
                                                    SpannableStringBuilder(
                                                        this.buildStyledText(
                                                            label,
                                                            labelStart
                                                        )
                                                    )
                                            } else {
                                                showHD =
                                                    SpannableStringBuilder(
                                                        this.buildStyledText(
                                                            displayBitrate + "HD", labelStart
                                                        )
                                                    )
                                            }
                                        } else if (1000 <= number && number <= 1100) {
                                            // For 1080, "1080p " puts the style start at 6; "FHD"
                                            // is then appended and only that part is styled.
                                            var displayBitrate = "$bitrate"
                                            displayBitrate += "p "
                                            val labelStart = displayBitrate.length
                                            displayBitrate += "FHD"
                                            showHD = SpannableStringBuilder(
                                                this.buildStyledText(
                                                    displayBitrate, labelStart
                                                )
                                            )
                                        } else {
                                            // Values outside both ranges are shown as the bare
                                            // number without any style.
                                            showHD = SpannableStringBuilder(bitrate)
                                        }

                                        // Stores the raw name, renderer index, override and type
                                        // next to the display text and the parsed value, which
                                        // addAutoQuality later matches on.
                                        videoQualities.add(
                                            VideoQuality(
                                                trackName, rendererIndex,
                                                selectionOverride, trackType, showHD,
                                                bitrate
                                            )
                                        )
                                    }
                                }
                                Log.i(
                                    "TrackSelection",
                                    "track item $trackGroupIndex: isTrackSupported: $trackIsSupported"
                                )
                            }
                        }
                    }
                }
                // Reverses the whole list, including entries from earlier calls, so tracks added
                // last come first: 480, 720 and 1080 added in that order read as 1080, 720, 480.
                videoQualities.reverse()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            writeLog("e", "getTrackSelectingInfo", "called $e${e.message}")
        }
    }

    /**
     * Description: Utility to Add Auto Video Track
     * @param autoQuality : bitrate of the track to copy
     */
    fun addAutoQuality(autoQuality: String) {
        // Matches the first entry whose parsed value equals autoQuality, such as "720". If no
        // entry matches, nothing is added.
        var hdIndex = -1
        for ((index, videoQuality) in videoQualities.withIndex()) {
            if (videoQuality.bitrate == autoQuality) {
                hdIndex = index
                break
            }
        }
        if (hdIndex >= 0) {
            // The copy keeps the original's label, renderer, override, type and value, and only
            // its display text becomes the auto string, so it points to the same track.
            val videoQuality = VideoQuality(
                videoQualities[hdIndex].trackLabel,
                videoQualities[hdIndex].rendererIndex,
                videoQualities[hdIndex].selectionOverride,
                videoQualities[hdIndex].type,
                SpannableStringBuilder(ValmeraApplication.context.getString(R.string.auto)),
                videoQualities[hdIndex].bitrate
            )
            // The copy is appended at the end of the list, after the original entries.
            videoQualities.add(videoQualities.size, videoQuality)
            Log.e("Added Auto", "addAutoQuality")
            writeLog(
                "i", "addAutoQuality", "called, bitrate = " +
                        videoQualities[hdIndex].bitrate
            )
        }
    }

    /**
     * Description: To Edit UI For Text of video Tracks
     * @param text
     * @param start : index from which the text is styled
     * @return
     */
    fun buildStyledText(text: String, start: Int): Spannable {
        // Both spans run from start to the end of the text, so start must not exceed the text
        // length or setSpan throws.
        val spannable = SpannableString(text)
        spannable.setSpan(
            RelativeSizeSpan(.8f),
            start,
            spannable.length,
            0
        )
        // Resources.getColor with a theme argument exists from API 23 on; older versions use the
        // one-argument form. Both branches give the same red span.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            spannable.setSpan(
                ForegroundColorSpan(
                    getApplication<Application>().applicationContext.resources.getColor(
                        R.color.colorRed,
                        null
                    )
                ), start, spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ) //Edit UI Values for HD
        } else {
            spannable.setSpan(
                ForegroundColorSpan(
                    getApplication<Application>().applicationContext.resources.getColor(
                        R.color.colorRed
                    )
                ), start, spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    val roomParticipants: ArrayList<RoomParticipants>
        get() = ChatSocketManager.getInstance().participants

    /**
     * Description: Return Chat History
     *
     * @return
     */
    val chatMessageHistory: ArrayList<Messages>
        get() = ChatSocketManager.getInstance().getChatMessages()

    /**
     * Description: Saves the chat history and resets the chat state
     */
    fun syncChatState() {
        // Keeps the socket's history here before wiping it, so initChatSession can hand it back
        // later.
        chatMessages = ChatSocketManager.getInstance().messages
        ChatSocketManager.getInstance().messages = ArrayList<Messages>()
        ChatSocketManager.getInstance().clearParticipants()
        ChatSocketManager.getInstance().isChatEnabled = false
        ChatSocketManager.getInstance().messages = ArrayList<Messages>()
        ChatSocketManager.getInstance().resetState()
    }

    // For Create Session ----------------------------------------------------------------
    fun buildCreateSessionParams(
        entityId: Int,
        sessionType: Int,
        sessionTitle: String,
        uniqueKey: String?,
        isAgora: Int?
    ): JsonObject {
        // entityId here receives the batch id from createOrUpdateSession. The remaining values are
        // fixed, and isExistingSession is added only when uniqueKey is exactly "1", so null, "" or
        // "0" leave it out.
        val params = JsonObject()
        params.addProperty("type", sessionType)
        params.addProperty("entityId", entityId)
        params.addProperty("title", sessionTitle)
        params.addProperty("expectedDuration", 60 * 120)
        params.addProperty("expectedStudents", 1)
        params.addProperty("isSchedule", 0)
        params.addProperty("sendSms", 1)
        params.addProperty("isWeb", 1)
        params.addProperty("showVideoOnWeb", 1)
        if (!TextUtils.isEmpty(uniqueKey) && uniqueKey.equals("1")) {
            params.addProperty("isExistingSession", 1)
        }
        // Gson's addProperty writes a null isAgora as JSON null instead of leaving the key out.
        params.addProperty("isAgora", isAgora)
        return params
    }

    fun buildStreamUrlParams(meetingId: String, streamKey: String): JsonObject {
        // The data is serialised to a JSON string and parsed back, so the keys follow
        // HmsStreamUrlData's Gson field names.
        val hmsStreamUrlData = HmsStreamUrlData(meetingId, streamKey)
        val jsonString = Gson().toJson(hmsStreamUrlData)
        val jsonElement = JsonParser.parseString(jsonString)
        return jsonElement.getAsJsonObject()
    }

    // For Existing Session
    fun buildExistingSessionParams(
        entityId: Int,
        uniqueKey: String?,
        isAgora: Int?
    ): JsonObject {
        val params = JsonObject()
        // liveSessionId carries the entityId passed to createOrUpdateSession.
        params.addProperty("liveSessionId", entityId)
        if (!TextUtils.isEmpty(uniqueKey) && uniqueKey.equals("1")) {
            params.addProperty("isExistingSession", 1)
        }
        params.addProperty("isAgora", isAgora)
        return params
    }

    /*Update Session Params*/
    fun buildStreamKeyParams(uniqueKey: String?, isAgora: Int?): JsonObject {
        val params = JsonObject()
        // Unlike the create and details bodies, this one uses the key isExisting with the string
        // "1" rather than the number 1.
        if (!TextUtils.isEmpty(uniqueKey) && uniqueKey == "1") {
            params.addProperty("isExisting", uniqueKey)
        }
        // streamKey is the value stored by onExistingSessionFound; before that it is an empty
        // string.
        params.addProperty("streamKey", streamKey)
        params.addProperty("isAgora", isAgora)
        Log.i("Stream Key : ", streamKey)
        return params
    }

    /*Update Session Params*/
    fun buildAgoraParams(isAgora: Int?): JsonObject {  //used in end session
        // The body holds only isAgora. endLiveClass and updateSessionStatus both send it.
        val params = JsonObject()
        params.addProperty("isAgora", isAgora)
        return params
    }

    /*Building json params for 100ms */
    fun buildJoinSessionParams(): JsonObject {
        // Reads sessionId, sessionTitle, isTutor and userName as they are when called, so session
        // setup and initState must come first.
        val joinSession = Data(
            sessionId,
            sessionTitle,
            isTutor,
            dataManager.getUserId().toString(),
            userName, "",
            "android", Integer.valueOf(ApiConfig.getAppVersionCode())
        )
        val jsonString = Gson().toJson(joinSession)
        return JsonParser.parseString(jsonString).asJsonObject
    }

    fun sendChatStatus() {
        // Sends the chat flag held in connectivityHelper, which EnableChatEvent and
        // DisableChatEvent update.
        ChatSocketManager.getInstance().sendStudentEvent(
            connectivityHelper.isChatEnabled(),
            98, ""
        )
    }

    fun sendVideoStatus(isEnabled: Boolean) {
        ChatSocketManager.getInstance().sendStudentEvent(isEnabled, 108, "")
    }

    fun sendUserStatus(isEnabled: Boolean) {
        // Uses this device's socket connection id as the user whose hand is raised or lowered.
        ChatSocketManager.getInstance().sendRaiseHandEvent(
            ChatSocketManager.getInstance().connectionId, isEnabled
        )
    }

    fun fetchHmsStreamUrl(sessionID: String, url: String) {
        // Builds the full URL from the configured base URL on every call.
        val streamUrl = StringBuilder(ApiConfig.getBaseUrl()).append("/v1/100ms/getStreamUrl")
        viewModelScope.launch {
            // Only IOException becomes null here; any other exception from the call is not caught
            // in this coroutine.
            val response = try {
                getDataManager().getHmsStreamUrl(
                    getDataManager().getAccessToken(),
                    buildStreamUrlParams(sessionID, url),
                    streamUrl.toString()
                )
            } catch (e: IOException) {
                null
            }
            // A network error, like a failed response, posts a null body.
            hmsStreamUrlResult.value = response?.body()
        }
    }

    fun joinHmsSession() {
        // On success the response goes to joinSessionResponse observers. On failure, errorMessage
        // gets a RetrofitException's message, or null for any other error.
        val joinUrl = StringBuilder(ApiConfig.getBaseUrl()).append("/v1/100ms/joinSession")
        compositeDisposable.add(
            dataManager.joinHmsSession(dataManager.getAccessToken(), buildJoinSessionParams(), joinUrl.toString())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onJoinSessionSuccess(response) })
                { error -> onJoinSessionError(error) })
    }

    /** Liveclasses  */ //Call Api
    @SuppressLint("NullSafeMutableLiveData")
    fun endLiveClass(sessionId: Int, classId: Int?, isAgora: Int?) {
        // On failure onEndClassError posts null, so observers must treat null as an ended-class
        // failure.
        compositeDisposable.add(
            dataManager.endLiveClass(
                dataManager.getAccessToken(),
                sessionId,
                classId,
                buildAgoraParams(isAgora)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> onEndClassSuccess(response) }) { error ->
                    onEndClassError(
                        error
                    )
                })
    }

    //Call Api
    fun fetchExistingSession(entityId: Int, isAgora: Int?) {
        // On success the response goes to existingSessionResponse; errors go to errorMessage
        // through onGetExistingSessionError.
        compositeDisposable.add(
            dataManager.getExistingSession(dataManager.getAccessToken(), entityId, isAgora)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    onExistingSessionSuccess(
                        response
                    )
                }) { error -> onGetExistingSessionError(error) })
    }

    //Call Api
    fun createOrUpdateSession(
        entityId: Int,
        isExisting: Boolean,
        uniqueKey: String?,
        batchId: Int,
        sessionType: Int,
        sessionTitle: String,
        isAgora: Int?
    ) {
        // With isExisting true and batchId 12, a new session is created with 12 as its entityId.
        // With batchId 0 or -1, the existing session is fetched instead. With isExisting false,
        // the session details are loaded and then its status is updated.
        if (isExisting) {
            // Both -1 and 0 count as having no batch.
            if (batchId != -1 && batchId != 0) {
                //Create Session
                compositeDisposable.add(
                    dataManager.createLiveSession(
                        dataManager.getAccessToken(),
                        buildCreateSessionParams(
                            batchId, sessionType, sessionTitle, uniqueKey, isAgora
                        )
                    )
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ response -> onCreateSessionSuccess(response) })
                        { error -> onCreateSessionError(error) })
            } else {
                //fetch Existing Session
                fetchExistingSession(entityId, isAgora)
            }
        } else {
            // The details response goes to onExistingSessionFound, which stores the title and
            // stream key and then calls updateSessionStatus, so a successful request here leads to
            // a second request.
            compositeDisposable.add(
                dataManager.getLiveSessionDetails(
                    dataManager.getAccessToken(),
                    buildExistingSessionParams(entityId, uniqueKey, isAgora)
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ response ->
                        onExistingSessionFound(
                            response,
                            entityId, isAgora
                        )
                    }) { error -> onExistingSessionError(error) })
        }
    }

    fun onExistingSessionError(e: Throwable?) {
        // Only a RetrofitException carries a message; any other error posts null to errorMessage.
        // The other error callbacks below follow the same rule.
        errorMessageLiveData.value = (e as? RetrofitException)?.errorMessage
    }

    fun onExistingSessionFound(
        getExistingSessionResponseModel: GetExistingSessionResponseModel,
        entityId: Int,
        isAgora: Int?
    ) {
        // The sessionTitle set here is the one buildJoinSessionParams later sends.
        sessionTitle = getExistingSessionResponseModel.getExistingData().getTitle()
        streamKey = getExistingSessionResponseModel.getExistingData().getStreamKey()!!
        textAnimationEnabled =
            getExistingSessionResponseModel.getExistingData().isTextAnimationEnabled()
        logoAnimationEnabled =
            getExistingSessionResponseModel.getExistingData().isLogoAnimationEnabled()
        localLogEnabled =
            getExistingSessionResponseModel.getExistingData().isLocalLogEnabled()
        // Sends only isAgora in the body; the response reaches updateSessionResponse.
        updateSessionStatus(entityId, isAgora)
    }

    //Update Session
    fun updateSessionStream(
        entityId: Int,
        uniqueKey: String?,
        isAgora: Int?
    ) {
        // Uses the same update endpoint as updateSessionStatus but sends the stream key body. On
        // success, singleLiveEvents gets a status string instead of updateSessionResponse getting
        // the response.
        compositeDisposable.add(
            dataManager.updateLiveSession(
                dataManager.getAccessToken(),
                entityId,
                buildStreamKeyParams(uniqueKey, isAgora)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onStreamKeyUpdated(response) })
                { error -> onUpdateSessionError(error) })
    }

    /**
     * Description: Update Live Status
     *
     * @param entityId
     * @param isAgora
     */
    fun updateSessionStatus(entityId: Int, isAgora: Int?) {
        compositeDisposable.add(
            dataManager.updateLiveSession(
                dataManager.getAccessToken(),
                entityId,
                buildAgoraParams(isAgora)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onUpdateSessionSuccess(response) })
                { error -> onUpdateSessionError(error) })
    }

    fun onCreateSessionSuccess(createSessionResponse: CreateOVLiveSessionResponseModel) {
        createSessionResult.value = createSessionResponse
    }

    fun onExistingSessionSuccess(existingSessionResponse: GetExistingSessionResponseModel) {
        existingSessionResult.value = existingSessionResponse
    }

    fun onUpdateSessionSuccess(createSessionResponse: CreateOVLiveSessionResponseModel) {
        updateSessionResult.value = createSessionResponse
    }

    fun onStreamKeyUpdated(createSessionResponse: CreateOVLiveSessionResponseModel) {
        singleLiveEvents.value = createSessionResponse.status
    }

    fun onCreateSessionError(throwable: Throwable?) {
        errorMessageLiveData.value = (throwable as? RetrofitException)?.errorMessage
    }

    fun onGetExistingSessionError(throwable: Throwable?) {
        errorMessageLiveData.value = (throwable as? RetrofitException)?.errorMessage
    }

    fun onUpdateSessionError(throwable: Throwable?) {
        errorMessageLiveData.value = (throwable as? RetrofitException)?.errorMessage
    }

    fun onJoinSessionError(throwable: Throwable?) {
        errorMessageLiveData.value = (throwable as? RetrofitException)?.errorMessage
    }

    fun onJoinSessionSuccess(joinResponseModel: JoinHMSSessionResponseModel) {
        joinSessionResult.value = joinResponseModel
    }

    fun writeLog(logType: String, tag: String, log: String) {}

    /**
     * This and showError use setValue, so callers must be on the main thread.
     */
    fun showToast(msg: String) {
        toastMessageLiveData.value = msg
    }

    fun showError(msg: String) {
        errorMessageLiveData.value = msg
    }

    val chatCountLiveData: LiveData<Int>
        get() = chatCount
    val joinSessionResponse: LiveData<JoinHMSSessionResponseModel>
        get() = joinSessionResult
    val hmsStreamUrl: LiveData<HmsStreamUrlResponse?>
        get() = hmsStreamUrlResult
    val createSessionResponse: LiveData<CreateOVLiveSessionResponseModel>
        get() = createSessionResult
    val existingSessionResponse: LiveData<GetExistingSessionResponseModel>
        get() = existingSessionResult
    val updateSessionResponse: LiveData<CreateOVLiveSessionResponseModel>
        get() = updateSessionResult
    val errorMessage: LiveData<String>
        get() = errorMessageLiveData
    val endClassResponse: LiveData<EndLiveClassResponseModel?>
        get() = endClassResult
    val toastMessage: LiveData<String>
        get() = toastMessageLiveData

    /**
     * Receives errors from the socket event stream; once it runs, that stream has ended.
     */
    fun logObserverError(throwable: Throwable) {
        Log.e("OBSERVER", "Error", throwable)
    }

    override fun onCleared() {
        Log.e("MainViewModel", "OnCleared mainViewModel")
        // Releases what endSession would have, had it not run: the calls and event subscription,
        // the timer's thread, the network monitor and the event logger that holds this instance.
        compositeDisposable.clear()
        timer.cancel()
        networkMonitor?.stop()
        eventLogger = null
        super.onCleared()
    }

    override fun onBundleEvent(bundle: Bundle?, apiName: String?) {
        base.onBundleEvent(bundle, apiName)
    }

    override fun onRetrofitError(retrofitException: RetrofitException?, bundle: Bundle?, apiName: String?) {
        base.onRetrofitError(retrofitException, bundle, apiName)
    }

    fun onEndClassError(throwable: Throwable?) {
        endClassResult.value = null
    }

    fun onEndClassSuccess(endLiveClassResponseModel: EndLiveClassResponseModel) {
        endClassResult.value = endLiveClassResponseModel
    }

    companion object {
        /**
         * Static, so it outlives any single ViewModel until onCleared sets it to null. The
         * instance that called initEventLogger last is the one whose logEvent runs.
         */
        private var eventLogger: ((String, Bundle) -> Unit)? = null

        /**
         * Returns null before initEventLogger has run and after onCleared, so callers must check
         * for null.
         */
        fun getEventLogger(): ((String, Bundle) -> Unit)? {
            return eventLogger
        }
    }
}
