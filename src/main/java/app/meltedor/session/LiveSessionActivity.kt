/*
 * One screen for tutor and student, chosen by the user's type, which decides the visible controls.
 * A tutor creates a session from batch id and title; anyone joins with a session id. Both go
 * through createOrUpdateSession. The first update response while not live runs joinClass, which
 * sets up the view model, binds the chat socket's messages, chat state and event flow to the
 * screen, connects the socket and starts the timer and conference. Responses and session events
 * are appended as lines by show, and leave, called by the leave button and by onDestroy,
 * disconnects once.
 */
package app.meltedor.session

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.live.events.ChatErrorEvent
import app.live.events.ClassEndedEvent
import app.live.events.ClassUnexpectedEndEvent
import app.live.events.DisableChatEvent
import app.live.events.EnableChatEvent
import app.live.events.HandRaiseAcceptedEvent
import app.live.events.PollCreatedEvent
import app.live.events.PollResultsEvent
import app.live.events.SessionDetailsEvent
import app.live.events.SessionEvent
import app.live.events.SpeakerRemovedEvent
import app.live.events.StreamReadyEvent
import app.live.events.UserRejectedEvent
import app.meltedor.session.viewmodel.LiveSessionViewModel
import app.ui.base.BaseActivity
import app.utils.AppConstants
import co.april2019.tec.R
import co.valmera.app.data.model.meltedor.Messages
import co.valmera.app.data.model.meltedor.SubmitPollData
import co.valmera.app.ui.chat.socket.ChatSocketManager
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A live class, for its tutor or a student: create one or open it, then its timer, conference,
 * chat, raised hands, polls, and the class's start and end. The video itself is not rendered.
 */
class LiveSessionActivity : BaseActivity() {

    @Inject
    lateinit var vmFactory: ViewModelProvider.Factory
    /**
     * Created lazily on first read, which comes after inject in onCreate, so vmFactory is set by
     * then.
     */
    val viewModel by viewModels<LiveSessionViewModel> { vmFactory }

    /**
     * Fetched through getInstance on every use rather than kept in a field.
     */
    private val chat get() = ChatSocketManager.getInstance()
    /**
     * Holds the event-flow subscription made in joinClass; cleared in onDestroy.
     */
    private val subscriptions = CompositeDisposable()
    private var tutor = false
    /**
     * Set only by the join button; a tutor who creates without joining sends 0 to setSessionId and
     * endLiveClass.
     */
    private var liveSessionId = 0
    /**
     * The id of the latest poll seen; the answer button does nothing until one arrives.
     */
    private var pollId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setContentView(R.layout.activity_live_session)
        tutor = viewModel.getDataManager().getUserType() == AppConstants.UserRole.TUTOR.value
        for (id in listOf(R.id.live_title, R.id.batch_id, R.id.create, R.id.chat_toggle, R.id.start_class, R.id.end_class)) {
            findViewById<View>(id).visibility = if (tutor) View.VISIBLE else View.GONE
        }
        for (id in listOf(R.id.poll_answer, R.id.answer)) {
            findViewById<View>(id).visibility = if (tutor) View.GONE else View.VISIBLE
        }
        // For a tutor the hand button accepts a raised hand instead of raising one.
        if (tutor) findViewById<TextView>(R.id.hand).setText(R.string.live_accept_hand)

        observe(viewModel.createSessionResponse) { show(it.message) }
        // joinClass sets live to true, so later update responses only log their message.
        observe(viewModel.updateSessionResponse) { show(it.message); if (!viewModel.isLive()) joinClass() }
        observe(viewModel.errorMessage) { message: String? -> showMessage(message ?: getString(R.string.live_failed)) }
        observe(viewModel.timerText) { findViewById<TextView>(R.id.timer).text = it }
        // A missing room id becomes an empty meeting id, which is still passed on to fetch the
        // stream URL.
        observe(viewModel.joinSessionResponse) {
            show(it.message)
            viewModel.meetingId = it.roomId.orEmpty()
            viewModel.fetchHmsStreamUrl(viewModel.meetingId, viewModel.streamKey)
        }
        observe(viewModel.hmsStreamUrl) {
            show(it?.streamUrl?.let { url -> getString(R.string.live_stream_url, url) } ?: getString(R.string.live_no_stream))
        }
        observe(viewModel.endClassResponse) { show(it?.message ?: getString(R.string.live_end_failed)) }
        observe(viewModel.chatCountLiveData) { findViewById<TextView>(R.id.participants).text = getString(R.string.live_participants, it) }

        onClick(R.id.create) {
            // Non-numeric batch text shows a prompt and skips the request.
            val batchId = text(R.id.batch_id).toIntOrNull() ?: return@onClick showMessageRes(R.string.live_enter_batch)
            viewModel.createOrUpdateSession(0, true, null, batchId, 1, text(R.id.live_title), 0)
        }
        onClick(R.id.join) {
            liveSessionId = text(R.id.session_id).toIntOrNull() ?: return@onClick showMessageRes(R.string.live_enter_session)
            viewModel.createOrUpdateSession(liveSessionId, false, null, -1, 1, "", 0)
        }
        onClick(R.id.send) {
            val message = findViewById<EditText>(R.id.chat_text)
            // Blank text is not sent, but the field is cleared either way.
            if (message.text.isNotBlank()) chat.sendChatMessage(message.text.toString().trim())
            message.text.clear()
        }
        onClick(R.id.hand) {
            if (!tutor) viewModel.sendUserStatus(true)
            else chat.getChatMessages().firstOrNull { it.messageType == 93 && !it.isAllowed }
                ?.let { chat.acceptHandRaise(it.connectionID) }
        }
        onClick(R.id.chat_toggle) {
            // Flips the stored flag, reports it through the view model, then posts the matching
            // event on the chat's bus.
            val enabled = !viewModel.connectivityHelper.isChatEnabled()
            viewModel.connectivityHelper.setChatEnabled(enabled)
            viewModel.sendChatStatus()
            chat.getEventBus().send(if (enabled) EnableChatEvent() else DisableChatEvent())
        }
        onClick(R.id.start_class) { chat.startClass() }
        onClick(R.id.end_class) {
            // Ends the class on the socket, then through the view model for liveSessionId.
            chat.endClass()
            viewModel.endLiveClass(liveSessionId, null, 0)
        }
        // Sends the typed answer for the latest poll.
        onClick(R.id.answer) { pollId?.let { chat.submitPoll(SubmitPollData(it, text(R.id.poll_answer))) } }
        // leave runs before finish; the second call from onDestroy finds the session no longer
        // live and returns.
        onClick(R.id.leave) { leave(); finish() }
    }

    /** The session is open: its chat socket, timer and conference start. */
    private fun joinClass() {
        viewModel.setSessionId(liveSessionId.toString())
        viewModel.setUserName(viewModel.getDataManager().getUserName().orEmpty())
        viewModel.setSessionMode(if (tutor) 0 else 1)
        viewModel.initEventLogger()
        viewModel.initState()
        // Resolved once so every listener below uses the same instance.
        val chat = chat
        // Rebuilds the whole log from the socket's message list on each update.
        observe(chat.getMessagesUpdated()) { findViewById<TextView>(R.id.messages).text = chat.getChatMessages().joinToString("\n") { row(it) } }
        observe(chat.getChatDisabled()) { off -> findViewById<View>(R.id.send).isEnabled = !off }
        // Delivered on the main thread because show writes to views.
        subscriptions.add(chat.getEventBus().getLiveEventFlow().observeOn(AndroidSchedulers.mainThread())
            .subscribe { event -> describe(event)?.let { show(it) } })
        chat.connectSocket()
        viewModel.markTimerStart()
        viewModel.startTimer()
        // Marks the session live, which stops further joinClass calls and lets leave act.
        viewModel.setLive(true)
        viewModel.initNetworkState()
        viewModel.joinHmsSession()
    }

    /**
     * A row with no name, or of type 98, shows the message alone; type 93 gives "name message"
     * plus the accepted label once allowed; any other gives "name: message".
     */
    private fun row(message: Messages): String = when {
        message.name.isEmpty() || message.messageType == 98 -> message.message
        message.messageType == 93 -> "${message.name} ${message.message}" + if (message.isAllowed) " " + getString(R.string.live_accepted) else ""
        else -> "${message.name}: ${message.message}"
    }

    /**
     * Event types not listed, such as the enable and disable chat events posted by this screen,
     * give null, and nothing is shown.
     */
    private fun describe(event: SessionEvent): String? = when (event) {
        is SessionDetailsEvent -> getString(R.string.live_session_details, event.sessionDetails.title)
        is StreamReadyEvent -> getString(R.string.live_class_started, event.cdnUrl)
        is ClassEndedEvent -> getString(R.string.live_class_ended)
        is ClassUnexpectedEndEvent -> getString(R.string.live_class_dropped)
        is HandRaiseAcceptedEvent -> getString(R.string.live_hand_accepted)
        is UserRejectedEvent -> getString(R.string.live_hand_rejected)
        is SpeakerRemovedEvent -> getString(R.string.live_speaker_removed)
        is PollCreatedEvent -> JsonParser.parseString(event.pollData).asJsonObject.let { poll ->
            pollId = poll["pollId"].asString
            // Expects an object with string pollId and question and an array of string options,
            // printed as the question followed by options joined with ", ".
            getString(R.string.live_poll, poll["question"].asString, poll["options"].asJsonArray.joinToString(", ") { it.asString })
        }
        is PollResultsEvent -> getString(R.string.live_poll_results,
            JsonParser.parseString(event.pollResult).asJsonObject["answers"].asJsonObject.entrySet().joinToString(", ") { "${it.key} ${it.value}" })
        is ChatErrorEvent -> getString(R.string.live_chat_error, event.log)
        else -> null
    }

    private fun leave() {
        // Also stops a screen that never joined from sending a disconnect.
        if (!viewModel.isLive()) return
        chat.sendDisconnected()
        viewModel.setLive(false)
        viewModel.endSession()
        show(getString(R.string.live_left))
    }

    /** Adds a line to the session's results. */
    private fun show(line: String?) {
        val events = findViewById<TextView>(R.id.events)
        // Empty parts are dropped, so the first line has no leading newline and a null line adds
        // nothing: empty text plus "Left" gives "Left".
        events.text = listOf(events.text, line).filter { !it.isNullOrEmpty() }.joinToString("\n")
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun onClick(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }

    /**
     * Bound to this activity's lifecycle, so updates stop once it is destroyed.
     */
    private fun <T> observe(data: LiveData<T>, action: (T) -> Unit) = data.observe(this) { action(it) }

    override fun onDestroy() {
        // Leaves before the subscriptions are cleared and before the activity goes away.
        leave()
        subscriptions.clear()
        super.onDestroy()
    }
}
