// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonObject
import java.util.UUID

/**
 * Live classes (table "live_sessions": title, batchId, tutorId, streamKey, status): a tutor
 * creates one for a batch, tutor and students open it, its tutor takes it live, everyone joins its
 * conference and gets its stream URL, and its tutor ends it.
 */
object LiveRoutes : Routes {
    private const val TUTOR = 2

    override fun register(backend: Backend) {
        val db = backend.db
        fun session(id: Int?) = id?.let { db.byId("live_sessions", it) }
        fun missing(id: Any?) = Reply.error(404, "No live class has the id $id")
        fun details(session: JsonObject) = Reply.ok(JsonObject().apply { add("data", session.deepCopy()) })

        backend.route("POST", "v2/live/create/new") { call ->
            if (call.user!!["type"].asInt != TUTOR) return@route Reply.error(403, "Only a tutor can create a live class")
            val body = call.body()
            val batch = db.byId("batches", body["entityId"].asInt)
                ?: return@route Reply.error(404, "No batch has the id ${body["entityId"]}")
            val title = body["title"]?.asString.orEmpty().ifBlank { batch["name"].asString }
            val session = db.insert("live_sessions", JsonObject().apply {
                addProperty("title", title)
                addProperty("batchId", batch["id"].asInt)
                addProperty("tutorId", call.userId())
                addProperty("streamKey", UUID.randomUUID().toString())
                addProperty("status", "created")
            })
            Reply.ok(JsonObject().apply {
                addProperty("status", "created")
                addProperty("message", "Live class $title created: its id is ${session["id"]}")
            })
        }
        backend.route("POST", "v2/live/create/student") { call ->
            val id = call.body()["liveSessionId"]?.asInt
            val session = session(id) ?: return@route missing(id)
            if (session["status"].asString == "ended") Reply.error(406, "This live class has ended") else details(session)
        }
        backend.route("GET", "v2/live/get/existing/{sessionId}") { call ->
            details(session(call.param("sessionId").toIntOrNull()) ?: return@route missing(call.param("sessionId")))
        }
        backend.route("PUT", "v2/live/start/{sessionId}") { call ->
            val session = session(call.param("sessionId").toIntOrNull()) ?: return@route missing(call.param("sessionId"))
            if (session["tutorId"].asInt == call.userId()) session.addProperty("status", "live")
            val live = session["status"].asString == "live"
            Reply.ok(JsonObject().apply {
                addProperty("status", session["status"].asString)
                addProperty("message", if (live) "${session["title"].asString} is live" else "The class has not started yet")
            })
        }
        backend.route("PUT", "v2/live/end/{sessionId}") { call ->
            val session = session(call.param("sessionId").toIntOrNull()) ?: return@route missing(call.param("sessionId"))
            if (session["tutorId"].asInt != call.userId()) return@route Reply.error(403, "Only its tutor can end this class")
            session.addProperty("status", "ended")
            Reply.message("${session["title"].asString} has ended")
        }
        backend.route("POST", "v1/100ms/joinSession") { call ->
            val id = call.body()["sessionId"].asString
            val session = session(id.toIntOrNull()) ?: return@route missing(id)
            val role = if (call.body()["isTutor"].asBoolean) "the tutor" else "a student"
            Reply.ok(JsonObject().apply {
                addProperty("roomId", "room-$id")
                addProperty("message", "You joined ${session["title"].asString} as $role")
            })
        }
        backend.route("POST", "v1/100ms/getStreamUrl") { call ->
            val body = call.body()
            val streamKey = body["streamKey"].asString
            db.find("live_sessions") { it["streamKey"].asString == streamKey }
                ?: return@route Reply.error(404, "No live class has this stream key")
            val base = call.request.requestUrl!!.newBuilder("/")!!.build()
            Reply.ok(JsonObject().apply { addProperty("streamUrl", "${base}live/${body["meetingId"].asString}/$streamKey.m3u8") })
        }
    }
}
