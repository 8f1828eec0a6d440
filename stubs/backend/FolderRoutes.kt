// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Folders of study material and videos, free or a batch's, with the tags they carry. */
object FolderRoutes : Routes {
    override fun register(backend: Backend) {
        val db = backend.db
        backend.route("GET", "v2/tags") { call ->
            val tags = db.table("tags").filter { it.text("batchCode") == call.query("batchCode") }
            if (tags.isEmpty()) return@route Reply.error(404, "No tags have been added yet")
            Reply.ok(JsonObject().apply { add("tagsList", JsonObject().apply { add("list", JsonArray().apply { tags.forEach(::add) }) }) })
        }
        backend.route("POST", "v2/folders/{batchId}") { call -> add(db, call, "study", "tagsIdColl", batchId = call.param("batchId")) }
        backend.route("POST", "v2/videos/folders") { call -> add(db, call, "videos", "tagsIdColl") }
        backend.route("POST", "v2/resources/{batchCode}") { call ->
            val code = call.param("batchCode")
            db.find("batches") { it["code"].asString == code } ?: return@route Reply.error(404, "No batch has the code $code")
            add(db, call, "batchVideos", "tagsIdColl", batchCode = code)
        }
        backend.route("PATCH", "v2/folders/{folderId}") { call -> edit(db, call, "study") }
        backend.route("PATCH", "v2/videos/folders/{folderId}") { call -> edit(db, call, "videos") }
        backend.route("PATCH", "v2/resources/{batchCode}/{folderId}") { call -> edit(db, call, "batchVideos", call.param("batchCode")) }
    }

    private fun JsonObject.text(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun name(call: Call): String? = call.body().text("name")?.trim()?.takeIf { it.isNotEmpty() }

    private fun add(db: Db, call: Call, kind: String, tagsKey: String, batchId: String = "", batchCode: String? = null): Reply {
        val body = call.body()
        val name = name(call) ?: return Reply.error(406, "Please give the folder a name")
        val parent = body["parentFolderId"]?.asInt ?: -1
        if (db.find("folders") { it["kind"].asString == kind && it["parentFolderId"].asInt == parent && it["name"].asString == name } != null)
            return Reply.error(406, "A folder named $name is already here")
        db.insert("folders", JsonObject().apply {
            addProperty("name", name)
            addProperty("kind", kind)
            addProperty("parentFolderId", parent)
            addProperty("batchId", batchId)
            addProperty("batchCode", batchCode)
            add("tags", body[tagsKey] ?: JsonArray())
        })
        return Reply.message("Folder $name added")
    }

    private fun edit(db: Db, call: Call, kind: String, batchCode: String? = null): Reply {
        val folder = db.find("folders") { it["id"].asString == call.param("folderId") && it["kind"].asString == kind }
            ?.takeIf { batchCode == null || it.text("batchCode") == batchCode }
            ?: return Reply.error(404, "No such folder")
        val name = name(call) ?: return Reply.error(406, "Please give the folder a name")
        folder.addProperty("name", name)
        folder.add("tags", call.body()["tags"] ?: JsonArray())
        return Reply.message("Folder $name saved")
    }
}
