// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Course content: a folder's items a page at a time, the events of content opened, and files.
 * Items are rows of "content" (courseId; folderId, left out at the course's root; free; and the
 * fields the app reads: name, url, duration, ...). A course's students (rows of "courses", see
 * CartRoutes) see all of it, everyone else its free items. Files are rows of "files" (name,
 * type, text), served to anyone at files/{name}.
 */
object ContentRoutes : Routes {
    override fun register(backend: Backend) {
        val db = backend.db
        backend.route("GET", "v2/course/content/get") { call ->
            val course = call.query("courseId")?.toIntOrNull()?.let { db.byId("courses", it) }
                ?: return@route Reply.error(404, "No such course")
            val freeOnly = call.query("freeContent") == "1"
            if (!freeOnly && !CartRoutes.enrolled(course, call.userId()))
                return@route Reply.error(406, "Buy ${course["name"].asString} to see all of its content")
            val folderId = call.query("folderId")?.toInt()
            val search = call.query("search")
            val items = db.table("content").filter {
                it["courseId"].asInt == course["id"].asInt && it["folderId"]?.asInt == folderId &&
                    (!freeOnly || it["free"]?.asBoolean == true) && (search == null || it["name"].asString.contains(search, true))
            }.drop(call.query("offset")!!.toInt()).take(call.query("limit")!!.toInt())
            Reply.ok(JsonObject().apply {
                add("batchContentModel", JsonObject().apply { add("contentList", JsonArray().apply { items.forEach(::add) }) })
            })
        }
        backend.route("POST", "v2/event/{courseId}") { call ->
            val courseId = call.param("courseId").toInt()
            val event = call.body().deepCopy()
            db.byId("content", event["contentId"].asInt)?.takeIf { it["courseId"].asInt == courseId }
                ?: return@route Reply.error(404, "No such content")
            event.addProperty("courseId", courseId)
            event.addProperty("userId", call.userId())
            db.insert("contentEvents", event)
            Reply.message("Saved")
        }
        backend.route("GET", "files/{name}", auth = false) { call ->
            val file = db.find("files") { it["name"].asString == call.param("name") }
                ?: return@route Reply.error(404, "No such file")
            Reply.file(file["text"].asString, file["type"].asString)
        }
    }
}
