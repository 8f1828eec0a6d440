/*
 * Stand-in for the live class's chat server, which cannot be had: a Socket.IO server on 127.0.0.1
 * (netty-socketio, which speaks protocol v4 like the app's socket.io-client 2.x) that takes the
 * sockets of the backend stand-in's signed-in users, relays the chat socket's events between the
 * sockets of one session, keeps each session's chat, roster, polls and class state, and answers
 * the session's details from the backend's "live_sessions" table.
 */
package stubs.backend

import co.valmera.app.data.remote.config.ApiConfig
import com.corundumstudio.socketio.AuthorizationResult
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import java.net.ServerSocket
import java.util.UUID

class LiveChatServer(private val backend: Backend) {
    private lateinit var server: SocketIOServer

    /** A socket that joined a session: its join_session payload. */
    private class Member(val client: SocketIOClient, val join: Map<*, *>) {
        val sessionId = join["sessionId"].toString()
        val isTutor = join["isTutor"] == true
    }

    private class Poll(val question: String, val options: List<String>) {
        val answers = LinkedHashMap<String, String>()
    }

    private val members = LinkedHashMap<UUID, Member>()
    private val history = HashMap<String, MutableList<Map<*, *>>>()
    private val chatOff = HashSet<String>()
    private val started = HashSet<String>()
    private val polls = LinkedHashMap<String, Poll>()

    /** Serves on a free port of 127.0.0.1 and points the app's ApiConfig.socketUrl at it. */
    fun start(): LiveChatServer {
        val port = ServerSocket(0).use { it.localPort }
        server = SocketIOServer(Configuration().apply {
            hostname = "127.0.0.1"
            this.port = port
            setAuthorizationListener { handshake ->
                val token = handshake.getSingleUrlParam("authToken").orEmpty()
                if (synchronized(backend) { backend.db.userFor(token) } != null) AuthorizationResult.SUCCESSFUL_AUTHORIZATION
                else AuthorizationResult.FAILED_AUTHORIZATION
            }
        })
        on("join_session") { client, join ->
            val member = Member(client, join)
            members[client.sessionId] = member
            send(others(member), "student_joined", join)
            if (member.isTutor) client.sendEvent("session_students", roster(member.sessionId))
            client.sendEvent("chat_msgs", history[member.sessionId].orEmpty())
        }
        on("get_students") { client, data -> client.sendEvent("session_students", roster(data["sessionId"].toString())) }
        on("get_session_details") { client, data ->
            val sessionId = data["sessionId"].toString()
            val session = sessionId.toIntOrNull()?.let { backend.db.byId("live_sessions", it) } ?: return@on
            client.sendEvent("session_details", mapOf(
                "sessionId" to sessionId, "streamKey" to session["streamKey"].asString, "title" to session["title"].asString
            ))
        }
        on("send_msg") { client, message ->
            val sessionId = message["sessionId"].toString()
            history.getOrPut(sessionId) { ArrayList() } += message
            send(members.values.filter { it.sessionId == sessionId }, "update_chat", message)
        }
        on("student_events") { client, event ->
            val member = members[client.sessionId] ?: return@on
            if (event["eventType"] == 98 && member.isTutor) {
                if (event["isAllowed"] == true) chatOff -= member.sessionId else chatOff += member.sessionId
            }
            send(others(member), "student_events", event)
        }
        on("start_class") { client, data ->
            val member = members[client.sessionId]?.takeIf { it.isTutor } ?: return@on
            started += member.sessionId
            val streamKey = data["streamKey"].toString()
            send(others(member), "class_started", mapOf(
                "sessionId" to member.sessionId, "streamKey" to streamKey,
                "cdnUrl" to "${ApiConfig.getBaseUrl()}/live/$streamKey.m3u8",
                "isVideoDisabled" to false, "isAudioDisabled" to false, "isChatDisabled" to (member.sessionId in chatOff)
            ))
        }
        on("end_class") { client, _ ->
            val member = members[client.sessionId]?.takeIf { it.isTutor } ?: return@on
            started -= member.sessionId
            send(others(member), "class_ended", mapOf("sessionId" to member.sessionId, "expected" to true))
        }
        on("poll_submitted") { client, answer ->
            val member = members[client.sessionId] ?: return@on
            val pollId = answer["pollId"].toString()
            val poll = polls[pollId] ?: return@on
            poll.answers[member.join["uid"].toString()] = answer["answer"].toString()
            val counts = poll.options.associateWith { option -> poll.answers.values.count { it == option } }
            send(members.values.filter { it.sessionId == member.sessionId }, "poll_results",
                mapOf("pollId" to pollId, "question" to poll.question, "answers" to counts))
        }
        server.addDisconnectListener { client ->
            synchronized(backend) {
                val member = members.remove(client.sessionId) ?: return@synchronized
                // the tutor dropped without ending the class
                if (member.isTutor && member.sessionId in started && others(member).none { it.isTutor }) {
                    started -= member.sessionId
                    send(others(member), "class_ended", mapOf("sessionId" to member.sessionId, "expected" to false))
                }
            }
        }
        server.start()
        ApiConfig.socketUrl = "http://127.0.0.1:$port"
        return this
    }

    fun stop() = server.stop()

    /** A poll of the session's tutor on the web, sent to the session's sockets. */
    fun createPoll(sessionId: String, question: String, options: List<String>): String = synchronized(backend) {
        val pollId = "poll-${polls.size + 1}"
        polls[pollId] = Poll(question, options)
        send(members.values.filter { it.sessionId == sessionId }, "poll_created",
            mapOf("pollId" to pollId, "question" to question, "options" to options))
        pollId
    }

    private fun on(event: String, handler: (SocketIOClient, Map<*, *>) -> Unit) =
        server.addEventListener(event, Map::class.java) { client, data, ack ->
            synchronized(backend) { handler(client, data) }
            if (ack.isAckRequested) ack.sendAckData("ok")
        }

    private fun others(member: Member) = members.values.filter { it.sessionId == member.sessionId && it !== member }

    /** Everyone in the session, in the order they joined. */
    private fun roster(sessionId: String) = members.values.filter { it.sessionId == sessionId }.map {
        mapOf("userId" to it.join["uid"].toString(), "name" to it.join["name"].toString(), "sessionId" to sessionId)
    }

    private fun send(to: List<Member>, event: String, data: Any) = to.forEach { it.client.sendEvent(event, data) }
}
