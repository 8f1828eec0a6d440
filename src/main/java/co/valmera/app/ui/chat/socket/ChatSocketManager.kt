/*
 * Runs one Socket.IO connection for a live class session and keeps the chat, roster and counts
 * that the screen observes. initSession stores the session and user, connectSocket builds the
 * socket and registers listeners for the user's role, and each connect starts a 15-second ping,
 * joins the session and, once per initSession, asks for the roster or the session details.
 * Incoming payloads are parsed with Gson, filtered by sessionId, and turned into EventBus events
 * or changes to the messages and participants lists, which LiveData flags and counts announce.
 * Outgoing actions are serialized the same way and emitted. getInstance hands out one shared
 * manager, and disconnect stops the ping, detaches listeners and drops that instance unless
 * keepAlive is set.
 */
package co.valmera.app.ui.chat.socket

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.meltedor.data.MessageType
import app.meltedor.session.viewmodel.LiveSessionViewModel
import app.live.events.AudioOffEvent
import app.live.events.AudioOnEvent
import app.live.events.CameraOffEvent
import app.live.events.CameraOnEvent
import app.live.events.ChatCountEvent
import app.live.events.ChatErrorEvent
import app.live.events.ClassEndedEvent
import app.live.events.ClassUnexpectedEndEvent
import app.live.events.EventBus
import app.live.events.HandRaiseAcceptedEvent
import app.live.events.MuteUserEvent
import app.live.events.PollCreatedEvent
import app.live.events.PollResultsEvent
import app.live.events.ReactionEvent
import app.live.events.SessionDetailsEvent
import app.live.events.SpeakerRemovedEvent
import app.live.events.StreamReadyEvent
import app.live.events.UserRejectedEvent
import app.utils.DateFormatter

import co.april2019.tec.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.remote.config.ApiConfig
import co.valmera.app.data.model.meltedor.ClassEnded
import co.valmera.app.data.model.meltedor.ClassStarted
import co.valmera.app.data.model.meltedor.EndClass
import co.valmera.app.data.model.meltedor.Events
import co.valmera.app.data.model.meltedor.GetSessionDetails
import co.valmera.app.data.model.meltedor.JoinRoom
import co.valmera.app.data.model.meltedor.JoinSession
import co.valmera.app.data.model.meltedor.Messages
import co.valmera.app.data.model.meltedor.RoomParticipants
import co.valmera.app.data.model.meltedor.SendNewMessage
import co.valmera.app.data.model.meltedor.SessionDetails
import co.valmera.app.data.model.meltedor.SessionID
import co.valmera.app.data.model.meltedor.StartClass
import co.valmera.app.data.model.meltedor.SubmitPollData
import co.valmera.app.data.model.meltedor.User

import com.google.gson.Gson

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

import org.json.JSONArray
import org.json.JSONObject

import java.util.Collections
import java.util.Date
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("All")
class ChatSocketManager {

    /**
     * Assigned only in connectSocket, so any emit before that throws
     * UninitializedPropertyAccessException; disconnect checks isInitialized for this reason.
     */
    private lateinit var socket: Socket
    /**
     * Position the most recently removed message had in messages. It is set just before
     * messagesUpdated posts false, so an observer that sees false can read which row went away.
     */
    var removedIndex = 0
    /**
     * Replaced on every connect with a main-looper Handler that carries the ping and the delayed
     * join; disconnect clears all of its callbacks.
     */
    var handler: Handler? = null
    var initialRequestSent = false
    /**
     * When true, the join is delayed 4000 ms after connect and disconnect keeps the shared
     * instance alive.
     */
    var keepAlive = false
    private lateinit var sessionId: String
    private var userId = 0

    private lateinit var streamKey: String
    lateinit var orgId: String
    private var isTeacher: Boolean = false
    private var userType: Int = 1
    private var userName: String = ""
    private var batchName: String = ""
    /**
     * Chooses how participants are keyed: by uniqueID when on, by hmsUniqueID (filled with the
     * user id) when off. When on, addMessage also skips its count update.
     */
    private var hmsMode = false
    /**
     * Changed only in the student role, plus one on each join and minus one on each leave, with no
     * check for duplicates.
     */
    var studentTally: Int = 2
    /**
     * Set of user ids as strings, so a repeated id counts once. Its size drives the counts in the
     * student role, and the teacher role also fills it from session_students.
     */
    val studentIds: HashSet<String> = HashSet()
    /**
     * Teacher-side roster. Socket callbacks and rejectUser or acceptHandRaise change its entries
     * in place.
     */
    var participants: ArrayList<RoomParticipants> = ArrayList()
    var isSpeakerAllowed = false

    private var participantCount: MutableLiveData<Int> = MutableLiveData()

    private var studentCount: MutableLiveData<Int> = MutableLiveData()
    fun getStudentCount(): LiveData<Int> = studentCount

    fun getParticipantCount(): LiveData<Int> = participantCount

    private val eventBus: EventBus = EventBus()
    fun getEventBus(): EventBus = eventBus

    val gson = Gson()
    /**
     * Replaced in connectSocket with a random number from 1,000,000,000,000 up to but not
     * including 10,000,000,000,000, so it always has 13 digits. Events carry it so onEvents can
     * skip this connection's own reactions and match replies addressed here.
     */
    var connectionId: String = "-412312412312"

    /**
     * Chat rows the screen shows. addMessage appends to it, and the hand-raise paths remove or
     * replace rows in place.
     */
    var messages: ArrayList<Messages> = ArrayList()
    /**
     * true means a row was added or changed; false means one was removed at removedIndex.
     */
    private var messagesUpdated: MutableLiveData<Boolean> = MutableLiveData()
    fun getMessagesUpdated(): LiveData<Boolean> = messagesUpdated

    fun getChatMessages(): ArrayList<Messages> = messages

    /**
     * Starts at 0 so value?.plus(1) always gives a number. Chat entries and raised hands both move
     * it through updateHandRaiseCount.
     */
    private var handRaiseCount: MutableLiveData<Int> = MutableLiveData(0)
    private var chatDisabled: MutableLiveData<Boolean> = MutableLiveData()
    var classPaused = false

    fun getChatDisabled(): LiveData<Boolean> = chatDisabled

    /**
     * Chat is on: the opposite of what the screen reads through getChatDisabled. Unlike
     * setChatEnabled, it adds no notice (its JVM name keeps the two apart).
     */
    var isChatEnabled: Boolean
        get() = chatDisabled.value != true
        @JvmName("putChatEnabled") set(enabled) = chatDisabled.postValue(!enabled)

    /** Whether the user's audio is on in the class, as LiveSessionViewModel sets it. */
    private var userAudioEnabled = false

    fun setUserAudioEnabled(enabled: Boolean) {
        userAudioEnabled = enabled
    }

    fun getHandRaiseCount(): LiveData<Int> = handRaiseCount

    /**
     * Mirrors chatDisabled, with true meaning chat is off. It is set at once, while chatDisabled's
     * postValue lands later on the main thread.
     */
    var chatBlocked: AtomicBoolean = AtomicBoolean(false)

    private var speakerRequested: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Each listener is held in a field so disconnect can pass the same instance to off().
     * Socket.IO calls them on its own event thread, which is why state changes here use postValue.
     */
    private  var onConnectListener = Emitter.Listener { args ->
        onConnect()
    }
    private var sessionDetailsListener = Emitter.Listener { args ->
        onSessionDetails(args)
    }
    private var sessionStudentsListener = Emitter.Listener { args ->
        onSessionStudents(args)
    }

    private var chatMsgsListener = Emitter.Listener { args ->
        onChatMsgs(args)
    }

    private var studentJoinedListener = Emitter.Listener { args ->
        onParticipantJoin(args)
    }

    private var classStartedListener = Emitter.Listener { args ->
        onClassStarted(args)
    }

    private var classEndedListener = Emitter.Listener { args ->
        onClassEnded(args)
    }

    private var studentEventsListener = Emitter.Listener { args ->
        onEvents(args)
    }

    private  var connectErrorListener = Emitter.Listener { args ->
        onConnectError(args)
    }

    private  var updateChatListener = Emitter.Listener { args ->
        onSendNewMessage(args)
    }

    private  var pollCreatedListener = Emitter.Listener { args ->
        onPollCreated(args)
    }

    private  var pollResultsListener = Emitter.Listener { args ->
        onPollResults(args)
    }
    /**
     * Sent as the authToken query parameter of the socket URL in connectSocket.
     */
    private var authToken: String? = null

    /**
     * Payloads for other sessions are ignored. For this session the expected flag picks
     * ClassEndedEvent when true and ClassUnexpectedEndEvent when false.
     */
    private fun onClassEnded(args: Array<out Any>) {
        val classEnded = gson.fromJson(args[0].toString(), ClassEnded::class.java)
        if (classEnded.sessionId == sessionId && classEnded.expected) {
            eventBus.send(ClassEndedEvent())
        } else if (classEnded.sessionId == sessionId && !classEnded.expected) {
            eventBus.send(ClassUnexpectedEndEvent())
        }

    }

    /**
     * Handles class_started, which only student listeners receive.
     */
    private fun onClassStarted(args: Array<out Any>) {
        val classStarted = gson.fromJson(args[0].toString(), ClassStarted::class.java)
        // Keeps the stream key that startClass and endClass send back.
        streamKey = classStarted.streamKey
        if (classStarted.sessionId == sessionId) {
            // Only the disabled flags raise events. A false flag sends no On event, so the current
            // camera and audio state is left as it is.
            if (classStarted.isVideoDisabled) {
                eventBus.send(CameraOffEvent())
            }
            if (classStarted.isAudioDisabled) {
                eventBus.send(AudioOffEvent())
            }

            // check if message has to be shown when class started if public chat is disabled
            if (classStarted.isChatDisabled && chatDisabled.value != classStarted.isChatDisabled) {
                // chatDisabled and chatBlocked receive isChatDisabled itself, matching
                // setChatEnabled and onEvents, where they get !allowed: true means chat is off.
                // The outer check only passes when chat is disabled and the stored value differs,
                // so the notice below always takes chat_disabled.
                chatDisabled.postValue(classStarted.isChatDisabled)
                chatBlocked.set(classStarted.isChatDisabled)

                // DateFormatter can return null, so the notice falls back to an empty timestamp.
                var date = DateFormatter.format(Date().time, DateFormatter.FORMAT)
                if (date == null)
                    date = ""
                // The notice is a type-98 row with an empty sender and connection id, the same
                // shape setChatEnabled and onEvents use.
                addMessage(
                    Messages(
                        "",
                        if (classStarted.isChatDisabled) ValmeraApplication.context.getString(R.string.chat_disabled) else ValmeraApplication.context.getString(
                            R.string.chat_enabled
                        ),
                        date,
                        98,
                        "",
                        !classStarted.isChatDisabled
                    )
                )
            }

            // Sent for every start of this session, whether or not the chat state changed.
            eventBus.send(StreamReadyEvent(streamKey, classStarted.cdnUrl))
        }

    }

    /**
     * Runs on the first connect and on every reconnect.
     */
    private fun onConnect() {
        Log.i("onConnect", "Socket")
        handler = Handler(Looper.getMainLooper())
        // keep the connection alive with a ping every 15 seconds
        handler?.postDelayed(object : Runnable {
            override fun run() {
                socket.emit("ping", "Pong")
                handler?.postDelayed(this, 15000)
            }
        }, 15000)
        // Posted rather than called, so the join runs after this callback returns: at once, or
        // after 4000 ms when keepAlive is set.
        handler?.postDelayed(Runnable { joinSession() }, if (keepAlive) 4000 else 0)
        // initialRequestSent limits the initial roster or session-details request to the first connect
        // after initSession, which resets the flag. Later connects only rejoin.
        if (!initialRequestSent) {
            // Student role: asks for the roster, which comes back through session_students, and
            // counts itself. For example, with an empty studentIds and userId 7, the set becomes
            // {"7"} and both ChatCountEvent and participantCount report 1.
            if (!isTeacher) {
                val jsonSessionId = JSONObject(gson.toJson(SessionID(sessionId)))
                socket.emit("get_students", jsonSessionId, Ack {
                    Log.e("log", it[0].toString())
                })
                studentIds.add(userId.toString())
                eventBus.send(ChatCountEvent(0, studentIds.size))
                // Removes the first pending type-93 row whose connectionID is "0", if one exists.
                removeHandRaiseMessage("0")
                participantCount.postValue(studentIds.size)
            } else {
                // Teacher role: asks for session details, tagged "android". The reply arrives
                // through session_details, which stores the stream key.
                val jsonSessionDetails =
                    JSONObject(
                        gson.toJson(
                            GetSessionDetails(
                                userName,
                                orgId,
                                sessionId,
                                batchName,
                                "android"
                            )
                        )
                    )
                socket.emit("get_session_details", jsonSessionDetails, Ack {
                    Log.e("log", it[0].toString())
                })
            }
            // Set only after the request is emitted, so reconnects skip this block until
            // initSession clears the flag.
            initialRequestSent = true
        }

    }

    /**
     * Logs the first argument, with the session, method name and user type, to the optional event
     * logger and to logcat, then reports it as a ChatErrorEvent. Expects at least one argument.
     */
    private fun onConnectError(args: Array<out Any>) {

        val bundle = Bundle()
        bundle.putString("liveSessionID", sessionId)
        bundle.putString("methodName", "onError()")
        bundle.putString("userType", userType.toString())
        bundle.putString("error", args[0].toString())
        LiveSessionViewModel.getEventLogger()?.invoke("ChatManager_socket", bundle)
        Log.e("log", args[0].toString())
        eventBus.send(ChatErrorEvent("e", "onError", args[0].toString()))
    }

    /**
     * Live chat from update_chat. Messages with this user's id are skipped because sendChatMessage
     * already added them to the list.
     */
    private fun onSendNewMessage(args: Array<out Any>) {
        val message = gson.fromJson(args[0].toString(), SendNewMessage::class.java)
        if (message.sessionId == sessionId && message.user.id != userId) {
            addMessage(
                Messages(
                    message.user.name,
                    message.message,
                    message.sent_at,
                    MessageType.INCOMING_MESSAGE.ordinal,
                    userId.toString(),
                    false
                )
            )
            val messageCount = handRaiseCount.value?.plus(1)
            messageCount?.let {
                updateHandRaiseCount(
                    it,
                    MessageType.INCOMING_MESSAGE.ordinal,
                    message.user.id.toString(),
                    false
                )
            }

        }
    }


    /**
     * uid is compared as text with userId, so this user's own join and joins to other sessions are
     * dropped.
     */
    private fun onParticipantJoin(args: Array<out Any>) {

        Log.e("onParticipantJoin", args.size.toString())
        val participantJoined = gson.fromJson(args[0].toString(), JoinSession::class.java)

        if (participantJoined.sessionId == sessionId && participantJoined.uid != "$userId") {
            onParticipantJoined(participantJoined)

        }

    }

    /**
     * The raw JSON text goes straight to the EventBus. The same holds for poll results.
     */
    private fun onPollCreated(args: Array<out Any>) {
        eventBus.send(PollCreatedEvent(args[0].toString()))
    }

    private fun onPollResults(args: Array<out Any>) {
        eventBus.send(PollResultsEvent(args[0].toString()))
    }

    /**
     * Chat history arrives as a JSON array. Each entry for this session becomes an outgoing row
     * when user.id equals userId and an incoming row otherwise; for userId 7, an entry from user 7
     * is outgoing and one from user 9 is incoming. Entries for other sessions are dropped.
     */
    private fun onChatMsgs(args: Array<out Any>) {

        val jsonArray = JSONArray(args[0].toString())
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.getJSONObject(i)

            val message = gson.fromJson(item.toString(), SendNewMessage::class.java)
            if (message.sessionId == sessionId && message.user.id != userId) {
                addMessage(
                    Messages(
                        message.user.name,
                        message.message,
                        message.sent_at,
                        MessageType.INCOMING_MESSAGE.ordinal,
                        userId.toString(),
                        false
                    )
                )

                val messageCount = handRaiseCount.value?.plus(1)
                messageCount?.let {
                    updateHandRaiseCount(
                        it,
                        MessageType.INCOMING_MESSAGE.ordinal,
                        message.user.id.toString(),
                        false
                    )
                }

            } else if (message.sessionId == sessionId && message.user.id == userId) {
                addMessage(
                    Messages(
                        message.user.name,
                        message.message,
                        message.sent_at,
                        MessageType.OUTGOING_MESSAGE.ordinal,
                        userId.toString(),
                        false
                    )
                )

                val messageCount = handRaiseCount.value?.plus(1)
                messageCount?.let {
                    updateHandRaiseCount(
                        it,
                        MessageType.OUTGOING_MESSAGE.ordinal,
                        message.user.id.toString(),
                        false
                    )
                }

            }
        }
    }

    /**
     * Only tutor listeners receive this. The stored streamKey is what startClass and endClass
     * emit.
     */
    private fun onSessionDetails(args: Array<out Any>) {
        val sessionDetails = gson.fromJson(args[0].toString(), SessionDetails::class.java)
        if (sessionDetails.sessionId == sessionId) {
            streamKey = sessionDetails.streamKey
            eventBus.send(SessionDetailsEvent(sessionDetails))
        }

    }

    /**
     * Teacher role rebuilds participants from the roster array. Student role only fills
     * studentIds. Each row's getString throws if a field is missing.
     */
    private fun onSessionStudents(args: Array<out Any>) {
        val studentsJson = JSONArray(args[0].toString())
        if (isTeacher) {
            for (i in 0 until studentsJson.length()) {
                val item = studentsJson.getJSONObject(i)
                val studentId = item.getString("userId")
                val name = item.getString("name")
                val studentSessionId = item.getString("sessionId")
                // Only studentIds is filtered by session and by this user's id. The participant
                // entry below is added for every row.
                if (sessionId == studentSessionId && studentId != userId.toString()) {
                    studentIds.add(studentId)
                }
                val participant =
                    RoomParticipants(
                        name,
                        "",
                        R.drawable.fake_user_icon,
                        true,
                        false,
                        MessageType.REJECTED.ordinal,
                        1,
                        studentId.toInt(),
                        if (hmsMode) "" else studentId,
                        false
                    )
                // A repeated userId replaces the earlier entry, so each student appears once.
                // Outside hmsMode the userId is also the hmsUniqueID that joins and leaves look up.
                // toInt() throws if userId is not numeric.
                val index = participants.indexOfFirst { it.uniqueID.toString() == studentId }
                if (index != -1) participants.removeAt(index)
                participants.add(participant)

                // Counts are posted once per row, so observers may see growing sizes: three new
                // rows give 1, 2, then 3.
                eventBus.send(ChatCountEvent(0, participants.size))
                removeHandRaiseMessage("0")
                participantCount.postValue(participants.size)
                publishStudentCount(participants.size)
            }
        } else {
            for (i in 0 until studentsJson.length()) {
                val item = studentsJson.getJSONObject(i)
                val studentId = item.getString("userId")
                val studentSessionId = item.getString("sessionId")
                if (sessionId == studentSessionId && studentId != userId.toString()) {
                    studentIds.add(studentId)
                }
                eventBus.send(ChatCountEvent(0, studentIds.size))
                removeHandRaiseMessage("0")
                participantCount.postValue(studentIds.size)
                publishStudentCount(studentIds.size)
            }
        }

    }

    /**
     * Reads the lateinit streamKey, so a class_started or session_details payload must have set it
     * first or this throws.
     */
    fun startClass() {
        val jsonMessage = JSONObject(gson.toJson(StartClass(sessionId, streamKey)))
        socket.emit("start_class", jsonMessage)
    }

    fun endClass() {
        val jsonMessage =
            JSONObject(gson.toJson(EndClass(sessionId, streamKey)))
        socket.emit("end_class", jsonMessage)
    }

    /**
     * With messageType 96, the first pending raised-hand row for that connection is removed; any
     * other type clears isSpeakerAllowed. Then the participant is muted and marked rejected, and a
     * type-102 event with allowed=true and the type as text goes out. The receiver's onEvents
     * turns text 96 into UserRejectedEvent and any other number into SpeakerRemovedEvent.
     */
    fun rejectUser(connectionID: String, messageType: Int) {
        if (messageType == 96) {
            // remove pending hand raise message
            for (i in messages.indices) {
                val msg = messages[i]
                if (msg.connectionID == connectionID && msg.messageType == 93 && !msg.isAllowed) {
                    // Breaking right after removeAt keeps the index loop from running past the
                    // shrunk list.
                    messages.removeAt(i)
                    removedIndex = i
                    messagesUpdated.postValue(false)
                    break
                }
            }
        } else {
            isSpeakerAllowed = false
        }
        for (i in participants.indices) {
            if (participants[i].connectionID == connectionID) {
                participants[i].muted = true
                participants[i].handRaiseRequested = false
                participants[i].requestStatus = MessageType.REJECTED.ordinal
                break
            }
        }
        eventBus.send(MuteUserEvent())
        sendUserEvent(connectionID, true, messageType)
    }

    /**
     * Sends type 102 with allowed=false, which the receiving student's onEvents turns into
     * HandRaiseAcceptedEvent.
     */
    fun acceptHandRaise(connectionID: String) {
        isSpeakerAllowed = true
        sendUserEvent(connectionID, false, 100)
        for (i in participants.indices) {
            if (participants[i].connectionID == connectionID) {
                participants[i].muted = false
                participants[i].requestStatus = MessageType.ACCEPTED.ordinal
                break
            }
        }

        // update chat message
        for (i in messages.indices) {
            val msg = messages[i]
            // Every type-93 row for this connection is marked allowed. Removing it and adding it
            // back at the same index keeps its position and lets observers see a change, posting
            // true for each row.
            if (msg.connectionID == connectionID && msg.messageType == 93) {
                msg.isAllowed = true
                messages.removeAt(i)
                messages.add(i, msg)
                messagesUpdated.postValue(true)
            }
        }
    }

    // send student events to teacher
    fun sendStudentEvent(allowed: Boolean, eventType: Int, participantMessage: String) {
        // Carries this manager's own connectionId, so the receiver can tell which connection sent
        // it.
        val eventJson = JSONObject(
            gson.toJson(
                Events(
                    userId.toString(),
                    sessionId,
                    participantMessage,
                    eventType,
                    allowed,
                    userType,
                    userName,
                    connectionId
                )
            )
        )
        socket.emit("student_events", eventJson)
    }

    // send event from teacher to student
    private fun sendUserEvent(connectionID: String, allowed: Boolean, messageType: Int) {
        val eventJson = JSONObject(
            gson.toJson(
                Events(
                    userId.toString(),
                    sessionId,
                    messageType.toString(),
                    102,
                    allowed,
                    userType,
                    userName,
                    connectionID
                )
            )
        )

        socket.emit("student_events", eventJson)
    }

    fun sendRaiseHandEvent(connectionID: String, allowed: Boolean) {
        // Create a JSON object for the event
        val eventJson = JSONObject(
            gson.toJson(
                Events(
                    userId.toString(),
                    sessionId,
                    "",
                    93,
                    allowed,
                    userType,
                    userName,
                    connectionID
                )
            )
        )

        socket.emit("student_events", eventJson)
    }
    fun sendDisconnected() {
        // Create a JSON object for the event
        val eventJson = JSONObject(
            gson.toJson(
                Events(
                    userId.toString(),
                    sessionId,
                    "DISCONNECTED",
                    155,
                    false,
                    userType,
                    userName,
                    connectionId
                )
            )
        )

        socket.emit("student_events", eventJson)
    }

    /**
     * Branch order matters: reactions (154) reach only teachers and only from other connections,
     * leaves (155) only from other users, and all other types for this session go to the last
     * block. A 154 event from this connection falls into that block and matches no case there.
     */
    private fun onEvents(args: Array<out Any>) {
        var date = DateFormatter.format(Date().time, DateFormatter.FORMAT)
        if (date == null) date = ""
        val event = gson.fromJson(args[0].toString(), Events::class.java)
        if (event.sessionId == sessionId && event.connectionID != connectionId && event.eventType == 154 && isTeacher) {
            eventBus.send(ReactionEvent(event.event))
        } else if (event.sessionId == sessionId && event.userId != userId.toString() && event.eventType == 155) {
            onStudentLeft(event)
        } else if (event.sessionId == sessionId) {
            // Only userType 1 reacts: isAllowed false sends AudioOnEvent and true sends
            // AudioOffEvent, so a set flag means audio off. The camera case below follows the same
            // rule but only for senders with userType 0.
            if (event.eventType == 108 && userType == 1) {
                if (!event.isAllowed) {
                    eventBus.send(AudioOnEvent())
                } else {
                    eventBus.send(AudioOffEvent())
                }
            } else if (event.eventType == 106 && event.userType == 0 && userType == 1) {
                if (!event.isAllowed) {
                    eventBus.send(CameraOnEvent())
                } else {
                    eventBus.send(CameraOffEvent())
                }
            } else if (event.eventType == 93 && userType == 0) {
                // a student raised or lowered the hand
                val handRaiseMessage = Messages(
                    event.name,
                    ValmeraApplication.context.getString(R.string.raised_hand),
                    "",
                    93,
                    event.connectionID,
                    false
                )
                // The row is added only for a raise. handRaiseIndexes still records messages.size
                // for both raise and lower, and the count update removes pending rows when
                // isAllowed is false.
                if (event.isAllowed) {
                    addMessage(handRaiseMessage)
                }
                handRaiseIndexes[event.connectionID] = messages.size
                val messageCount = handRaiseCount.value?.plus(1)
                messageCount?.let {
                    updateHandRaiseCount(it, 93, event.connectionID, event.isAllowed)
                }
            } else if (event.eventType == 102 && event.connectionID == connectionId && event.userType == 0) {
                // tutor answered this user's hand raise
                if (event.isAllowed) {
                    // The event text is parsed with toInt, which throws on text that is not a
                    // number.
                    if (event.event.toInt() == 96) {
                        eventBus.send(UserRejectedEvent())
                    } else {
                        eventBus.send(SpeakerRemovedEvent())
                    }
                } else {
                    eventBus.send(HandRaiseAcceptedEvent())
                }
            } else if (event.eventType == 98 && userType == 1 && chatDisabled.value != !event.isAllowed) {
                chatDisabled.postValue(!event.isAllowed)
                chatBlocked.set(!event.isAllowed)
                addMessage(
                    Messages(
                        "",
                        if (!event.isAllowed) ValmeraApplication.context.getString(R.string.chat_disabled) else ValmeraApplication.context.getString(
                            R.string.chat_enabled
                        ),
                        date,
                        98,
                        "",
                        event.isAllowed
                    )
                )
            }
        }
    }

    /**
     * Builds the same payload as sendChatMessage but only returns it as a JSON string: nothing is
     * emitted or added to messages.
     */
    fun buildSendMessageJson(message: String): String {
        var date = DateFormatter.format(Date().time, DateFormatter.FORMAT)
        if (date == null) date = ""
        val sendMessageJSON =
            SendNewMessage(
                userId.toString(), sessionId, message,
                User(userId, userName, ""), date, connectionId
            )
        return gson.toJson(sendMessageJSON)
    }

    fun connectSocket() {
        // A new random id per call, so each connectSocket gives the connection a new identity.
        connectionId = ThreadLocalRandom.current().nextLong(1000000000000, 10000000000000)
            .toString()
        try {
            val options = IO.Options()
            // forceNew makes a new Manager rather than reusing a cached one, and only the
            // websocket transport is tried.
            options.forceNew = true
            options.transports = arrayOf("websocket")

            val uri: Uri = Uri.parse(ApiConfig.socketUrl)
                .buildUpon()
                .appendQueryParameter("authToken", authToken)
                .build()

            socket = IO.socket(uri.toString(), options)
        } catch (e: Exception) {
            e.printStackTrace()
            val bundle = Bundle()
            bundle.putString("liveSessionID", sessionId)
            bundle.putString("methodName", "initSocketConnection()")
            bundle.putString("userType", userType.toString())
            e.printStackTrace()
            bundle.putString("error", e.message)
            LiveSessionViewModel.getEventLogger()?.invoke("try_catch", bundle)
            Log.d("fail", "Failed to connect")
            eventBus.send(ChatErrorEvent("e", "initSocketConnection", e.message.toString()))
        }
        // Listeners are registered before connect so the first connect event is not missed.
        if (isTeacher) registerTutorListeners()
        else registerStudentListeners()
        socket.connect()
    }

    fun joinSession() {
        // Called from onConnect after each connect or reconnect. The timestamp is epoch
        // milliseconds as text.
        val joinSession = JoinSession(
            sessionId,
            isTeacher,
            userId.toString(),
            userName,
            "",
            System.currentTimeMillis().toString(),
            "mobile",
            connectionId
        )

        socket.emit("join_session", JSONObject(gson.toJson(joinSession)), Ack {
            Log.e("log", it[0].toString())
        })
    }

    fun joinRoom() {
        val joinRoom = JoinRoom(sessionId)
        socket.emit("join_room", JSONObject(gson.toJson(joinRoom)), Ack {
            Log.e("log", it[0].toString())
        })
    }

    /**
     * Local change only: nothing is emitted. The notice has an empty date, unlike the
     * socket-driven notices, which carry a formatted timestamp.
     */
    fun setChatEnabled(allowed: Boolean) {

        chatDisabled.postValue(!allowed)
        chatBlocked.set(!allowed)
        addMessage(
            Messages(
                "",
                if (allowed) ValmeraApplication.context.getString(R.string.chat_enabled) else ValmeraApplication.context.getString(
                    R.string.chat_disabled
                ),
                "",
                98,
                "",
                allowed
            )
        )
    }


    fun onParticipantJoined(participantJoined: JoinSession) {
        if (isTeacher) {
            // Tutors get type 0 and everyone else 1. Every new entry starts with
            // handRaiseRequested true and a REJECTED status.
            val participantType = if (!participantJoined.isTutor) 1 else 0
            val handRaiseRequested = true
            val hmsUniqId = if(hmsMode) "" else participantJoined.uid
            val participant =
                RoomParticipants(
                    participantJoined.name,
                    participantJoined.connectionID,
                    R.drawable.fake_user_icon,
                    handRaiseRequested,
                    false,
                    MessageType.REJECTED.ordinal,
                    participantType,
                    participantJoined.uid.toInt(),
                    hmsUniqId,
                    false
                )
            // In hmsMode an entry is matched by uniqueID, ignoring case; otherwise by hmsUniqueID,
            // which holds the uid.
            val index = if (hmsMode) participants.indexOfFirst { it.uniqueID.toString().equals(participantJoined.uid, true) }
            else participants.indexOfFirst { it.hmsUniqueID.equals(participantJoined.uid) }
            // Outside hmsMode, a tutor who joins while already listed gets
            // countDuplicateTutorSpecific 2, and a first join gets 1. onStudentLeft lowers 2 to 1
            // instead of removing, so a tutor joined twice stays listed until both leave.
            if(!hmsMode) {
                if(index != -1) {
                    if(participant.userType == 0) {
                        participant.countDuplicateTutorSpecific = 2
                    }

                    participants.removeAt(index)

                } else {
                    if(participant.userType == 0) {
                        participant.countDuplicateTutorSpecific = 1
                    }
                }
            } else if(index != -1){
                participants.removeAt(index)
            }
            participants.add(participant)
            // The new tutor entry at the end moves to index 0, and the entry that was first moves
            // to the end.
            if(!hmsMode && participantType == 0 && participants.isNotEmpty()) {
                Collections.swap(participants, 0, participants.size - 1)
            }
            eventBus.send(ChatCountEvent(0, participants.size))
            removeHandRaiseMessage("0")
            participantCount.postValue(participants.size)
            publishStudentCount(participants.size)
        } else {
            // Student role: a repeated uid leaves studentIds' size unchanged, while studentTally
            // still goes up.
            studentTally += 1
            studentIds.add(participantJoined.uid)
            eventBus.send(ChatCountEvent(0, studentIds.size))
            removeHandRaiseMessage("0")
            participantCount.postValue(studentIds.size)
            publishStudentCount(studentIds.size)
        }
    }

    /**
     * userId is parsed with toInt for the hmsMode lookup and for ChatCountEvent, so text that is
     * not a number throws.
     */
    fun onStudentLeft(event: Events) {
        if (isTeacher) {
            val index = if(hmsMode) participants.indexOfFirst{
                it.uniqueID == event.userId.toInt()
            } else participants.indexOfFirst{
                it.hmsUniqueID == event.userId
            }
            if(index != -1) {
                if(!hmsMode) {
                    if(event.userType == 0 && participants[index].countDuplicateTutorSpecific == 2) {
                        participants[index].countDuplicateTutorSpecific = 1
                    } else {
                        participants.removeAt(index)
                    }
                } else participants.removeAt(index)


            }
            val size = participants.size
            eventBus.send(ChatCountEvent(event.userId.toInt(), size))
            // Removes the leaver's pending raised-hand row, matched by their userId against
            // connectionID.
            removeHandRaiseMessage(event.userId)
            participantCount.postValue(size)
            publishStudentCount(participants.size)
        } else {
            studentTally -= 1
            studentIds.remove(event.userId)
            eventBus.send(ChatCountEvent(0, studentIds.size))
            removeHandRaiseMessage("0")
            participantCount.postValue(studentIds.size)
            publishStudentCount(studentIds.size)
        }
    }

    /**
     * Emits and then adds the row locally as outgoing, with this connectionId. The server echo
     * through update_chat is skipped because its user id is this user's.
     */
    fun sendChatMessage(message: String) {
        val date = DateFormatter.format(Date().time, DateFormatter.FORMAT)?:""
        val sendMessageJSON =
            SendNewMessage(
                userId.toString(),
                sessionId,
                message,
                User(userId, userName, ""),
                date,
                connectionId
            )
        val jsonObj = JSONObject(gson.toJson(sendMessageJSON))
        socket.emit("send_msg", jsonObj, Ack {
            Log.e("log", it[0].toString())
        })
        addMessage(
            Messages(
                userName,
                message,
                date,
                MessageType.OUTGOING_MESSAGE.ordinal,
                connectionId,
                false
            )
        )
    }

    fun submitPoll(pollSubmissionData: SubmitPollData) {
        socket.emit("poll_submitted", JSONObject(gson.toJson(pollSubmissionData)))
    }

    fun registerStudentListeners() {
        // Needs orgId from initSession first, since it is lateinit. Poll listeners are attached
        // only when the role is not teacher.
        socket.run {
            on("connect", onConnectListener)
            on("connect_error", connectErrorListener)
            on("update_chat", updateChatListener)
            on("class_started", classStartedListener)
            on("class_ended", classEndedListener)
            on("student_events", studentEventsListener)

            //poll
            if (!isTeacher) {
                on("poll_created", pollCreatedListener)
                on("poll_results", pollResultsListener)
            }

            // student joined & session students events are skipped for this organisation
            if (orgId != "318954") {
                on("student_joined", studentJoinedListener)
                on("session_students", sessionStudentsListener)
            }
            on("chat_msgs", chatMsgsListener)
        }
    }

    fun registerTutorListeners() {
        // Unlike the student set, this has no class_started, class_ended or poll listeners, and it
        // adds session_details.
        socket.run {
            on("connect", onConnectListener)
            on("connect_error", connectErrorListener)
            on("update_chat", updateChatListener)
            on("student_events", studentEventsListener)
            on("student_joined", studentJoinedListener)
            on("session_students", sessionStudentsListener)
            on("session_details", sessionDetailsListener)
            on("chat_msgs", chatMsgsListener)
        }
    }

    /**
     * Outside hmsMode each added row also raises the count by one, so a count of 0 is posted as 1.
     */
    fun addMessage(message: Messages) {
        messages.add(message)
        messagesUpdated.postValue(true)
        if (!hmsMode) {
            val messageCount = handRaiseCount.value?.plus(1)
            messageCount?.let { updateHandRaiseCount(
                it,
                MessageType.INCOMING_MESSAGE.ordinal,
                message.connectionID,
                false
            ) }
        }
    }

    fun notifyMessagesUpdated() {
        messagesUpdated.postValue(true)
    }

    fun containsStudentId(connectionId: String?): Boolean {
        // Checks the given string against studentIds, which hold user ids.
        return studentIds.contains(connectionId)
    }

    /**
     * This must run before connectSocket and any emit, because sessionId and orgId are lateinit.
     * It resets initialRequestSent so the next connect repeats the initial request.
     */
    fun initSession(
        sessionID: String,
        userID: Int,
        orgId: String,
        teacher: Boolean,
        userType: Int,
        userName: String,
        batchName: String,
        token: String?,
        hmsModeIsOn: Boolean
    ) {
        // Lists, counts and messages are kept; clearParticipants and resetState reset those
        // separately.
        sessionId = sessionID
        userId = userID
        this.orgId = orgId
        isTeacher = teacher
        this.userType = userType
        this.userName = userName
        this.batchName = batchName
        authToken = token
        hmsMode = hmsModeIsOn
        initialRequestSent = false
    }


    // update hand raise count
    private fun updateHandRaiseCount(
        count: Int,
        messageType: Int,
        connectionID: String,
        allowed: Boolean
    ) {
        // update messages list in case of hand raise
        if (messageType == 93) {
            // For type 93, marks the participant with this connectionID as raising or lowering and
            // resets its status to REJECTED.
            var index = 0
            while (index < participants.size) {
                if (participants[index].connectionID == connectionID) {
                    participants[index].handRaiseRequested = allowed
                    participants[index].requestStatus = MessageType.REJECTED.ordinal
                    break
                }
                index++
            }
            participantCount.postValue(participants.size)
            // A lowered hand removes every pending type-93 row for the connection. `continue`
            // skips i++ because the next row shifts into the same index.
            if (!allowed) {
                var i = 0
                while (i < messages.size) {
                    val msg = messages[i]
                    if (msg.connectionID == connectionID && msg.messageType == 93 && !msg.isAllowed) {
                        messages.removeAt(i)
                        removedIndex = i
                        messagesUpdated.postValue(false)
                        // the next message moved into this index
                        continue
                    }
                    i++
                }
                // Decrements the current value instead of using count. For example, a count of 3
                // and a lowered hand post 2. The !! holds because the LiveData starts at 0.
                handRaiseCount.postValue(handRaiseCount.value?.minus(1)!!)
            } else {
                // A raised hand posts the count the caller passed, which is the current value plus
                // one.
                handRaiseCount.postValue(count)
            }
        } else if (messageType == MessageType.INCOMING_MESSAGE.ordinal) { // update message count
            handRaiseCount.postValue(count)
        }
    }

    fun updateParticipantCount() {
        participantCount.postValue(participants.size)
    }

    /**
     * Stops at the first type-93 row for this id, whether or not it removes it. Only a row that is
     * not yet allowed is removed.
     */
    fun removeHandRaiseMessage(userID: String) {
        Log.i("Size of participants: ", "" + participants.size)
        for (i in messages.indices) {
            val msg = messages[i]
            if (msg.connectionID == userID && msg.messageType == 93) {
                if (!msg.isAllowed) {
                    messages.removeAt(i)
                    removedIndex = i
                    messagesUpdated.postValue(false)
                }
                break
            }
        }
    }

    fun resetHandRaiseCount() {
        handRaiseCount.postValue(0)
    }

    fun disconnect() {
        // Cleared first so the ping and a pending join stop even if the socket was never built.
        handler?.removeCallbacksAndMessages(null)

        if (::socket.isInitialized) {
            socket.disconnect()

            socket.off("connect", onConnectListener)
            socket.off("connect_error", connectErrorListener)
            socket.off("update_chat", updateChatListener)

            // Mirrors the registration: the class and poll listeners are detached only when the
            // role is not teacher.
            if (!isTeacher) {
                socket.off("class_started", classStartedListener)
                socket.off("class_ended", classEndedListener)
                socket.off("poll_created", pollCreatedListener)
                socket.off("poll_results", pollResultsListener)
            }
            socket.run {
                off("student_joined", studentJoinedListener)
                off("session_students", sessionStudentsListener)
                off("chat_msgs", chatMsgsListener)
                off("session_details", sessionDetailsListener)
                off("student_events", studentEventsListener)
            }
        }

        // With keepAlive, getInstance keeps returning this manager and its state; otherwise the
        // next call builds a fresh one.
        if (!keepAlive) instance = null
    }


    fun publishStudentCount(size: Int) {
        studentCount.postValue(size)
    }

    fun resetStudentCount() {
        studentCount.postValue(0)
    }

    /** Empties the whole roster and posts the count. */
    fun clearParticipants() {
        // studentCount is not reset here; resetState does that.
        participants.clear()
        studentIds.clear()
        eventBus.send(ChatCountEvent(0, 0))
        participantCount.postValue(0)
    }

    /**
     * Zeroes the hand-raise and student counts but leaves messages and the roster as they are.
     */
    fun resetState() {
        resetHandRaiseCount()
        resetStudentCount()
    }

    /** The camera is on: the screen plays it on this event. */
    fun requestPlayCamera() = eventBus.send(CameraOnEvent())

    /**
     * Changed only through setRecordingStatus.
     */
    var isRecording = false
        private set

    fun setRecordingStatus(recording: Boolean) {
        isRecording = recording
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by all instances and survives instance = null.
         * It maps a connection id to the size of messages when that connection last raised or
         * lowered a hand.
         */
        val handRaiseIndexes = LinkedHashMap<String, Int>()
        private var instance: ChatSocketManager? = null

        /**
         * Creates the manager lazily. After disconnect without keepAlive, the next call returns a
         * new manager with empty lists and new listeners.
         */
        fun getInstance(): ChatSocketManager {
            if (instance == null) synchronized(ChatSocketManager::class) {
                instance = ChatSocketManager()
            }
            return instance!!
        }
    }
}
