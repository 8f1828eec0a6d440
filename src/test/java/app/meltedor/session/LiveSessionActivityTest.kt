/*
 * Robolectric tests for LiveSessionActivity. The screen is reached by tapping the live-session
 * button on LauncherActivity and then building the activity from the intent that tap started. The
 * fixture holds a tutor, a student, a batch and a "created" live session with stream key key-1.
 * other() joins the same session from a second ChatSocketManager and copies every event it
 * receives into a synchronized list that tests poll. Most checks use waitFor on the events,
 * messages and participants text views. Tests that change the backend or the session JSON do so on
 * the objects the backend returned, then act again. stop() tears down in order: the host activity,
 * the other sockets, the chat server, then the backend.
 */
package app.meltedor.session

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.idleUntil
import app.live.events.ClassEndedEvent
import app.live.events.HandRaiseAcceptedEvent
import app.live.events.SessionDetailsEvent
import app.live.events.SessionEvent
import app.live.events.StreamReadyEvent
import co.april2019.tec.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.MimeTypes
import co.valmera.app.LauncherActivity
import co.valmera.app.ui.chat.socket.ChatSocketManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.Backend
import stubs.backend.LiveChatServer
import java.util.Collections

/**
 * A live class from the launcher, against the backend and chat server stand-ins. The app runs one
 * side (its chat manager is a singleton); the other side is a second ChatSocketManager.
 */
@RunWith(RobolectricTestRunner::class)
class LiveSessionActivityTest {
    private val backend = Backend().start()
    /**
     * Started after the backend because it is given that backend.
     */
    private val chatServer = LiveChatServer(backend).start()
    private val tutor = backend.db.addUser("Meera", 2)
    private val student = backend.db.addUser("Asha", 1)
    private val batch = backend.db.insert("batches", JsonObject().apply { addProperty("name", "Physics") })
    private val session = backend.db.insert("live_sessions", JsonObject().apply {
        addProperty("title", "Optics")
        addProperty("batchId", batch["id"].asInt)
        addProperty("tutorId", tutor["id"].asInt)
        addProperty("streamKey", "key-1")
        addProperty("status", "created")
    })
    private val sessionId = session["id"].asString
    /**
     * Kept so stop() can destroy the activity. A test that destroys it itself sets this back to
     * null so it is not destroyed twice.
     */
    private var host: ActivityController<LiveSessionActivity>? = null
    /**
     * Every socket made by other() is added here so stop() can disconnect it.
     */
    private val others = ArrayList<ChatSocketManager>()

    @After
    fun stop() {
        host?.destroy()
        // keepAlive is set before disconnect, in the same order the tutor-drop test uses.
        others.forEach { it.keepAlive = true; it.disconnect() }
        chatServer.stop()
        backend.stop()
    }

    private fun open(user: JsonObject): LiveSessionActivity {
        backend.signIn(RuntimeEnvironment.getApplication(), user)
        // first() throws NoSuchElementException if no launcher button carries the
        // title_live_session text.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val hosts = launcher.findViewById<LinearLayout>(R.id.hosts)
        (0 until hosts.childCount).map { hosts.getChildAt(it) as Button }
            .first { it.text == launcher.getString(R.string.title_live_session) }.performClick()
        // nextStartedActivity is the intent the button click started, so the activity gets exactly
        // what the launcher sent.
        host = Robolectric.buildActivity(LiveSessionActivity::class.java, shadowOf(launcher).nextStartedActivity).setup()
        return host!!.get()
    }

    /** The other side of the class, as a tutor or a student's app runs it, with the events it got. */
    private fun other(user: JsonObject, events: MutableList<SessionEvent>) = ChatSocketManager().apply {
        // A user of type 2 joins as tutor, with 0 as the role argument. Any other type joins with
        // 1. The name and token come from the user's JSON.
        val tutor = user["type"].asInt == 2
        initSession(sessionId, user["id"].asInt, "1", tutor, if (tutor) 0 else 1, user["name"].asString, "", user["token"].asString, false)
        // Events may arrive off the test thread, which is why events() returns a synchronized
        // list.
        getEventBus().getLiveEventFlow().subscribe { events += it }
        connectSocket()
        others += this
    }

    private fun events() = Collections.synchronizedList(ArrayList<SessionEvent>())

    private fun LiveSessionActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun LiveSessionActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun LiveSessionActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Passes 10000 to idleUntil, longer than other waits, because these texts depend on the chat
     * server's round trips.
     */
    private fun LiveSessionActivity.waitFor(id: Int, text: String) = idleUntil(10000) { text(id).contains(text) }

    private fun LiveSessionActivity.join(id: String) {
        type(R.id.session_id, id)
        click(R.id.join)
    }

    @Test
    fun tutorCreatesAClassGoesLiveJoinsItsConferenceAndEndsIt() {
        val activity = open(tutor)
        activity.type(R.id.live_title, "Algebra")
        activity.type(R.id.batch_id, batch["id"].asString)
        activity.click(R.id.create)
        // The id in the message must match the row the backend stored under the typed title.
        activity.waitFor(R.id.events, "Live class Algebra created: its id is ")
        val created = backend.db.find("live_sessions") { it["title"].asString == "Algebra" }!!
        assertTrue(activity.text(R.id.events).endsWith("its id is ${created["id"]}"))

        activity.join(created["id"].asString)
        activity.waitFor(R.id.events, "Algebra is live")
        activity.waitFor(R.id.events, "You joined Algebra as the tutor")
        // The tutor's stream path is built from the room's session id and the session's streamKey.
        // For the new class that gives live/room-<id>/<key>.m3u8.
        activity.waitFor(R.id.events, "live/room-${created["id"]}/${created["streamKey"].asString}.m3u8")
        activity.waitFor(R.id.events, "Chat ready for Algebra")
        // The timer is expected to have started counting, using the "00 : 00: " format.
        idleUntil { activity.text(R.id.timer).startsWith("00 : 00: ") }
        // Joining as tutor is expected to switch the stored session's status to "live". Ending the
        // class switches it to "ended".
        assertEquals("live", created["status"].asString)

        activity.click(R.id.end_class)
        activity.waitFor(R.id.events, "Algebra has ended")
        assertEquals("ended", created["status"].asString)
    }

    @Test
    fun tutorChatsAcceptsARaisedHandTurnsTheChatOffAndRunsTheClass() {
        val activity = open(tutor)
        activity.join(sessionId)
        activity.waitFor(R.id.events, "Chat ready for Optics")
        val ashaEvents = events()
        val asha = other(student, ashaEvents)
        // Two participants: the tutor on this screen and the student's socket.
        idleUntil { activity.text(R.id.participants) == "2 in the class" }

        asha.sendChatMessage("Good morning")
        activity.waitFor(R.id.messages, "Asha: Good morning")
        activity.type(R.id.chat_text, "Welcome")
        activity.click(R.id.send)
        idleUntil { asha.getChatMessages().any { it.name == "Meera" && it.message == "Welcome" } }

        // The student raises a hand for its own connection, and the tutor screen lists it in
        // messages.
        asha.sendRaiseHandEvent(asha.connectionId, true)
        activity.waitFor(R.id.messages, "Asha raised a hand")
        // The hand button on the tutor screen accepts that raise. The student side must then
        // receive HandRaiseAcceptedEvent.
        activity.click(R.id.hand)
        idleUntil { ashaEvents.any { it is HandRaiseAcceptedEvent } }
        activity.waitFor(R.id.messages, "Asha raised a hand (accepted)")
        assertEquals(2, ChatSocketManager.getInstance().getParticipantCount().value)

        activity.click(R.id.chat_toggle)
        idleUntil { asha.getChatDisabled().value == true }
        activity.waitFor(R.id.messages, "You turned the chat off")

        activity.click(R.id.start_class)
        idleUntil { ashaEvents.any { it is StreamReadyEvent } }
        // The stream URL sent to students ends with the fixture's stream key, key-1.
        assertTrue((ashaEvents.first { it is StreamReadyEvent } as StreamReadyEvent).cdnUrl.endsWith("/live/key-1.m3u8"))
        activity.click(R.id.end_class)
        idleUntil { ashaEvents.any { it is ClassEndedEvent } }

        asha.sendDisconnected()
        // The roster count drops back to 1 after the student's socket reports disconnection.
        idleUntil { activity.text(R.id.participants) == "1 in the class" }
    }

    @Test
    fun studentChatsGetsAHandAcceptedAnswersAPollAndSeesTheTutorDrop() {
        val meeraEvents = events()
        val meera = other(tutor, meeraEvents)
        // The tutor socket must have received SessionDetailsEvent before the student screen opens.
        idleUntil { meeraEvents.any { it is SessionDetailsEvent } }
        val activity = open(student)
        activity.join(sessionId)
        activity.waitFor(R.id.events, "The class has not started yet")
        idleUntil { activity.text(R.id.participants) == "2 in the class" }

        meera.sendChatMessage("Hello class")
        activity.waitFor(R.id.messages, "Meera: Hello class")
        activity.click(R.id.hand)
        // The raised hand reaches the tutor as a chat message with messageType 93. That message's
        // connectionID is passed to acceptHandRaise.
        idleUntil { meera.getChatMessages().any { it.messageType == 93 } }
        meera.acceptHandRaise(meera.getChatMessages().first { it.messageType == 93 }.connectionID)
        activity.waitFor(R.id.events, "The tutor accepted your raised hand")

        // The next wait expects this call to turn the chat off for the student, which must also
        // disable send.
        meera.sendStudentEvent(false, 98, "")
        activity.waitFor(R.id.messages, "The tutor turned the chat off")
        assertFalse(activity.findViewById<View>(R.id.send).isEnabled)
        meera.startClass()
        activity.waitFor(R.id.events, "The class started: ")

        // The poll is created on the chat server itself, not by either participant. The results
        // count the one "Yes" answer given below.
        chatServer.createPoll(sessionId, "Is light a wave?", listOf("Yes", "No"))
        activity.waitFor(R.id.events, "Poll: Is light a wave? (Yes, No)")
        activity.type(R.id.poll_answer, "Yes")
        activity.click(R.id.answer)
        activity.waitFor(R.id.events, "Poll results: Yes 1, No 0")

        meera.keepAlive = true
        meera.disconnect()
        activity.waitFor(R.id.events, "The tutor left the class")
    }

    @Test
    fun aTutorWhoWasInTheClassFirstGoesFromTheRosterWhenLeaving() {
        val dev = other(backend.db.addUser("Dev", 2), events())
        // Another tutor joins first. Its roster entry must later go when it disconnects.
        idleUntil { dev.participants.isNotEmpty() }
        val activity = open(tutor)
        activity.join(sessionId)
        idleUntil { activity.text(R.id.participants) == "2 in the class" }
        dev.sendDisconnected()
        idleUntil { activity.text(R.id.participants) == "1 in the class" }
    }

    @Test
    fun withTheCameraOnAStudentWhoLeftGoesFromTheRoster() {
        val activity = open(tutor)
        // The camera setting is changed before joining, so the roster must still track the
        // student's leaving with it set.
        activity.viewModel.updateCameraEnabled(0)
        activity.join(sessionId)
        activity.waitFor(R.id.events, "Chat ready for Optics")
        val asha = other(student, events())
        idleUntil { activity.text(R.id.participants) == "2 in the class" }
        asha.sendDisconnected()
        idleUntil { activity.text(R.id.participants) == "1 in the class" }
    }

    @Test
    fun aScreenClosedBeforeItsClassStopsItsTimer() {
        // Lists live threads named with the "Timer-" prefix that java.util.Timer gives its
        // threads. The difference before and after open() is the one timer thread the screen
        // started; single() fails if there are none or several.
        val timers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") } }
        val before = timers()
        open(student)
        val timer = (timers() - before.toSet()).single()
        host!!.destroy()
        // Cleared so stop() does not destroy the activity a second time.
        host = null
        idleUntil { !timer.isAlive }
    }

    @Test
    fun syncChatStateLeavesTheChatOffAndNoOneOnTheRosterAndLeaveClosesTheScreen() {
        val activity = open(tutor)
        activity.join(sessionId)
        activity.waitFor(R.id.events, "Chat ready for Optics")
        other(student, events())
        idleUntil { activity.text(R.id.participants) == "2 in the class" }
        activity.viewModel.setUserAudioEnabled(true)
        // After syncing, the chat is expected to be off and the roster and student id lists empty,
        // even though a student had joined.
        activity.viewModel.syncChatState()
        idleUntil { activity.text(R.id.participants) == "0 in the class" }
        val chat = ChatSocketManager.getInstance()
        assertEquals(Triple(false, 0, 0), Triple(activity.findViewById<View>(R.id.send).isEnabled, chat.participants.size, chat.studentIds.size))

        activity.click(R.id.leave)
        assertTrue(activity.isFinishing)
        // Leaving is expected to replace the singleton, so a later getInstance() returns a new
        // manager.
        assertNotSame(chat, ChatSocketManager.getInstance())
    }

    @Test
    fun refusalsAreShown() {
        val activity = open(tutor)
        val message = { activity.text(R.id.message) }
        activity.click(R.id.create)
        // Checked without waiting, so this refusal must be shown without a network call.
        assertEquals("Enter the batch id", message())
        activity.type(R.id.batch_id, "77")
        activity.click(R.id.create)
        idleUntil { message() == "No batch has the id 77" }
        activity.click(R.id.join)
        assertEquals("Enter the live class id", message())
        activity.join("99")
        idleUntil { message() == "No live class has the id 99" }
        // Mutating the stored session changes what the next join sees. A status of "ended" refuses
        // the join.
        session.addProperty("status", "ended")
        activity.join(sessionId)
        idleUntil { message() == "This live class has ended" }

        session.addProperty("status", "created")
        // With no streamKey the join fails, and the screen shows a generic error.
        session.remove("streamKey")
        activity.join(sessionId)
        idleUntil { message() == "Something went wrong" }

        // With the backend stopped, the stream URL request fails and the screen is expected to say
        // so among its events.
        backend.stop()
        activity.viewModel.fetchHmsStreamUrl("room-1", "key-1")
        activity.waitFor(R.id.events, "The stream is not available")
    }

    @Test
    fun aChatServerThatIsDownIsShownAndLogged() {
        chatServer.stop()
        val activity = open(student)
        activity.join(sessionId)
        activity.waitFor(R.id.events, "Chat unavailable: ")
        // Collects the names (first of each pair) of the analytics events the app logged.
        val logged = FirebaseAnalytics.getInstance(activity).events.map { it.first }
        assertTrue(logged.contains("liveSessionActivity_ChatManager_socket"))
    }

    @Test
    fun videoQualitiesAreLabelledFromTheStreamsTracks() {
        val viewModel = open(student).viewModel
        val context = RuntimeEnvironment.getApplication()
        // The selector is initialised with a no-op listener and a bandwidth meter so that
        // selectTracks can run outside a player.
        val selector = DefaultTrackSelector(context).apply { init({}, DefaultBandwidthMeter.Builder(context).build()) }
        // Three H.264 formats, with width = height * 16 / 9 and bitrate = height * 1000. For
        // example, 720 gives 1280x720 at 720000.
        val tracks = listOf(360, 720, 1080).map {
            Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264).setWidth(it * 16 / 9).setHeight(it).setAverageBitrate(it * 1000).build()
        }
        // A video renderer that handles every format and adapts seamlessly, so all three tracks
        // stay selectable.
        val video = object : RendererCapabilities {
            override fun getName() = "video"
            override fun getTrackType() = C.TRACK_TYPE_VIDEO
            override fun supportsFormat(format: Format) = RendererCapabilities.create(C.FORMAT_HANDLED)
            override fun supportsMixedMimeTypeAdaptation() = RendererCapabilities.ADAPTIVE_SEAMLESS
        }
        val groups = TrackGroupArray(TrackGroup(*tracks.toTypedArray()))
        // Activating the selection gives the selector current mapped track info, which
        // parseVideoQualities then reads.
        selector.onSelectionActivated(selector.selectTracks(arrayOf(video), groups, MediaSource.MediaPeriodId(Any()), Timeline.EMPTY).info)
        viewModel.parseVideoQualities(selector)
        viewModel.addAutoQuality("720")
        // Qualities are expected highest first: 1080 and 720 get labels, 360 keeps its plain
        // number, and "Auto" is appended last.
        assertEquals(listOf("1080p FHD", "720p HD", "360", "Auto"), viewModel.videoQualities.map { it.videoBitrate.toString() })
    }
}
