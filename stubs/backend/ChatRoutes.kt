// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Chat conversations and their participants ({userId, canReply}), and the users and filter lists
 * (batches, courses) to add people from.
 */
object ChatRoutes : Routes {
    override fun register(backend: Backend) {
        val db = backend.db
        fun conversation(id: String?) = db.find("conversations") { it["id"].asString == id }
        fun JsonObject.members() = getAsJsonArray("participants").map { it.asJsonObject }
        fun JsonObject.member(userId: Int) = members().firstOrNull { it["userId"].asInt == userId }
        fun <T> Call.page(rows: List<T>) =
            rows.drop(query("offset")?.toInt() ?: 0).take(query("limit")?.toInt() ?: rows.size)
        fun Call.has(name: String?) = query("search").orEmpty().let { name.orEmpty().contains(it, ignoreCase = true) }
        /** A filter sent as "[4,9]", or null when it was not sent. */
        fun Call.ids(name: String) = query(name)?.trim('[', ']')?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
        fun withIn(table: String, ids: List<Int>, userId: Int) = ids.any { id ->
            db.byId(table, id)?.let { row -> listOf("students", "faculties").any { row.getAsJsonArray(it)?.any { m -> m.asInt == userId } == true } } == true
        }
        fun named(name: String?) = if (name.isNullOrBlank()) Reply.error(400, "The group needs a name") else null
        fun member(userId: Int) = JsonObject().apply {
            addProperty("userId", userId)
            addProperty("canReply", 1)
        }

        backend.route("GET", "v2/chats/participants/get") { call ->
            val chat = conversation(call.query("_conversationId")) ?: return@route Reply.error(404, "No such conversation")
            val rows = chat.members().map { m ->
                nameId(db.byId("users", m["userId"].asInt)!!).apply { add("canReply", m["canReply"]) }
            }.filter { call.has(it["name"].asString) }
            Reply.ok(JsonObject().apply {
                add("participantsResponse", JsonObject().apply { add("participantList", call.page(rows).toJsonArray()) })
            })
        }
        backend.route("POST", "v2/chats/permissions/update") { call ->
            val body = call.body()
            val chat = conversation(body.text("_conversationId")) ?: return@route Reply.error(404, "No such conversation")
            val member = chat.member(body["participantId"].asInt) ?: return@route Reply.error(404, "Not in this conversation")
            member.add("canReply", body["canReply"])
            Reply.message("Replies updated")
        }
        backend.route("POST", "v2/chats/participants/update") { call ->
            val body = call.body()
            val chat = conversation(body.text("_conversationId")) ?: return@route Reply.error(404, "No such conversation")
            val ids = body.getAsJsonArray("participantIdList").map { it.asInt }
            val members = chat.getAsJsonArray("participants")
            if (body["action"].asInt == 0) members.removeAll { it.asJsonObject["userId"].asInt in ids }
            else ids.filter { db.byId("users", it) != null && chat.member(it) == null }.forEach { members.add(member(it)) }
            Reply.message("Participants updated")
        }
        backend.route("POST", "v2/chats/conversations/update") { call ->
            val body = call.body()
            val chat = conversation(body.text("_conversationId")) ?: return@route Reply.error(404, "No such conversation")
            named(body.text("conversationName"))?.let { return@route it }
            chat.add("name", body["conversationName"])
            Reply.message("Group renamed")
        }
        backend.route("POST", "v2/chats/conversations/add") { call ->
            val body = call.body()
            named(body.text("conversationName"))?.let { return@route it }
            val ids = (listOf(call.userId()) + body.getAsJsonArray("participantList").map { it.asInt }).distinct()
            val chat = db.insert("conversations", JsonObject().apply {
                add("name", body["conversationName"])
                add("type", body["conversationType"])
                add("source", body["conversationSource"])
                add("participants", JsonArray().apply { ids.forEach { add(member(it)) } })
            })
            Reply.ok(JsonObject().apply {
                add("conversationDetail", JsonObject().apply { addProperty("conversationId", chat["id"].asString) })
            })
        }
        backend.route("GET", "v2/chats/users/get") { call ->
            val idle = conversation(call.query("_idleConversationId"))
            val batches = call.ids("batchId")
            val courses = call.ids("courseId")
            val downloads = call.ids("appDownloads")
            val types = call.ids("userType")
            val users = db.table("users").filter { u ->
                val id = u["id"].asInt
                id != call.userId() && idle?.member(id) == null && call.has(u["name"].asString) &&
                    (batches == null || withIn("batches", batches, id)) && (courses == null || withIn("courses", courses, id)) &&
                    (downloads == null || (if (u["appDownloaded"]?.asBoolean == true) 1 else 0) in downloads) &&
                    (types == null || u["type"].asInt in types)
            }
            Reply.ok(JsonObject().apply {
                add("data", JsonObject().apply {
                    add("users", call.page(users.map { nameId(it) }).toJsonArray())
                    addProperty("totalCount", users.size)
                })
            })
        }
        backend.route("GET", "v2/chats/filter/get") { call ->
            val type = call.query("type").orEmpty()
            fun list(table: String, code: String) =
                if (type.isNotEmpty() && type != code) JsonArray() else call.page(db.table(table).filter { call.has(it["name"].asString) }.map { nameId(it) }).toJsonArray()
            Reply.ok(JsonObject().apply {
                add("data", JsonObject().apply {
                    add("batchData", JsonObject().apply { add("batchesList", list("batches", "1")) })
                    add("courseData", JsonObject().apply { add("coursesList", list("courses", "2")) })
                })
            })
        }
    }
}
