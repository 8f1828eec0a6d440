// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * A batch's resources and the free ones: pages of a folder's folders (the "folders" rows of kind
 * "batchVideos" or "videos") and videos (the "videos" rows, a batch's by their batchCode), searched,
 * filtered by tags and sorted; videos added, renamed, switched on or off and deleted; folders deleted.
 * Students see no inactive video (isHidden 1).
 */
object ResourceRoutes : Routes {
    override fun register(backend: Backend) {
        val db = backend.db
        backend.route("GET", "v2/batches/{batchCode}/overview") { call ->
            val batch = batch(db, call) ?: return@route noBatch(call)
            val coOwner = batch.getAsJsonArray("coowners")?.map { it.asJsonObject }?.firstOrNull { it["userId"].asInt == call.userId() }
            Reply.ok(JsonObject().apply {
                add("data", JsonObject().apply {
                    add("id", batch["id"])
                    add("code", batch["code"])
                    add("name", batch["name"])
                    add("ownerId", batch["ownerId"])
                    coOwner?.let { add("coownerSettings", JsonObject().apply { add("resourceManagementPermission", it["resourceManagementPermission"]) }) }
                })
            })
        }
        backend.route("POST", "v2/videos/folder/{parentFolderId}") { call -> page(db, call, "videos", null, student = false) }
        backend.route("POST", "v2/resourcesV2/{batchCode}/{parentFolderId}") { call ->
            batch(db, call) ?: return@route noBatch(call)
            page(db, call, "batchVideos", call.param("batchCode"), student = false)
        }
        backend.route("POST", "v2/students/resources/{batchCode}/{parentFolderId}") { call ->
            batch(db, call) ?: return@route noBatch(call)
            page(db, call, "batchVideos", call.param("batchCode"), student = true)
        }
        backend.route("POST", "v2/videos") { call -> addVideo(db, call, null) }
        backend.route("POST", "batches/{batchCode}/resources") { call ->
            batch(db, call) ?: return@route noBatch(call)
            addVideo(db, call, call.param("batchCode"))
        }
        backend.route("PATCH", "v2/videos/{resourceID}") { call -> editVideo(db, call, call.param("resourceID"), null) }
        backend.route("PATCH", "batches/{batchCode}/resources/{videoId}") { call ->
            editVideo(db, call, call.param("videoId"), call.param("batchCode"))
        }
        backend.route("DELETE", "v2/videos") { call ->
            val ids = ids(call, "videoIds")
            if (!db.table("videos").removeIf { it["id"].asInt in ids && it.text("batchCode") == null }) return@route Reply.error(404, "No such video")
            Reply.message("Video deleted")
        }
        backend.route("DELETE", "batches/{batchCode}/resources/{videoId}") { call ->
            val id = call.param("videoId").toInt()
            if (!db.table("videos").removeIf { it["id"].asInt == id && it.text("batchCode") == call.param("batchCode") })
                return@route Reply.error(404, "No such video")
            Reply.message("Video deleted")
        }
        backend.route("DELETE", "v2/videos/folders") { call ->
            deleteFolders(db, ids(call, "folderIds"), "videos", null, call.body()["deleteContents"]?.asBoolean == true)
        }
        backend.route("DELETE", "v2/resources/{batchCode}") { call ->
            deleteFolders(db, ids(call, "folderIds"), "batchVideos", call.param("batchCode"), true)
        }
    }

    private fun JsonObject.text(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun batch(db: Db, call: Call) = db.find("batches") { it["code"].asString == call.param("batchCode") }

    private fun noBatch(call: Call) = Reply.error(404, "No batch has the code ${call.param("batchCode")}")

    private fun ids(call: Call, key: String) = call.body().getAsJsonArray(key)?.map { it.asInt }.orEmpty()

    private fun tagIds(row: JsonObject) = row.getAsJsonArray("tags")?.map { it.asInt }.orEmpty()

    private fun page(db: Db, call: Call, kind: String, batchCode: String?, student: Boolean): Reply {
        val parent = call.param("parentFolderId").toIntOrNull() ?: -1
        val body = call.body()
        val search = body.text("search")?.lowercase()
        val tags = body.getAsJsonArray("tagsIdColl")?.map { it.asInt }.orEmpty()
        fun shown(row: JsonObject, name: String) = row["parentFolderId"].asInt == parent && row.text("batchCode") == batchCode &&
            (search == null || search in name.lowercase()) && (tags.isEmpty() || tagIds(row).any { it in tags })
        val byName = body.text("sortBy") != "createdAt"
        fun <T> List<T>.sorted(name: (T) -> String, id: (T) -> Int) =
            if (byName) sortedBy { name(it).lowercase() } else sortedByDescending(id)
        val folders = db.table("folders").filter { it["kind"].asString == kind && shown(it, it["name"].asString) }
            .sorted({ it["name"].asString }, { it["id"].asInt })
        val videos = db.table("videos").filter { shown(it, it["title"].asString) && !(student && it["isHidden"]?.asInt == 1) }
            .sorted({ it["title"].asString }, { it["id"].asInt })
        val offset = body["offset"]?.asInt ?: 0
        val page = (folders + videos).drop(offset).take(body["limit"]?.asInt ?: 20)
        return Reply.ok(JsonObject().apply {
            add("data", JsonObject().apply {
                add("folders", JsonArray().apply {
                    page.filter { it in folders }.forEach { folder ->
                        add(folder.deepCopy().apply { add("tags", JsonArray().apply { tagIds(folder).mapNotNull { db.byId("tags", it) }.forEach(::add) }) })
                    }
                })
                add("videos", JsonArray().apply { page.filter { it in videos }.forEach(::add) })
                addProperty("foldersCount", folders.size)
                addProperty("videoCount", videos.size)
            })
        })
    }

    private fun addVideo(db: Db, call: Call, batchCode: String?): Reply {
        val body = call.body()
        val title = body.text("title")?.trim()?.takeIf { it.isNotEmpty() } ?: return Reply.error(406, "Please give the video a title")
        val key = body.text("key")?.trim()?.takeIf { it.isNotEmpty() } ?: return Reply.error(406, "Please give the video's YouTube link")
        db.insert("videos", JsonObject().apply {
            addProperty("title", title)
            addProperty("key", key)
            addProperty("type", body.text("type"))
            addProperty("parentFolderId", body["parentFolderId"]?.asInt ?: -1)
            addProperty("batchCode", batchCode)
            addProperty("isHidden", 0)
        })
        return Reply.ok(JsonObject().apply { addProperty("message", "Video $title added") })
    }

    private fun editVideo(db: Db, call: Call, id: String, batchCode: String?): Reply {
        val video = db.find("videos") { it["id"].asString == id && it.text("batchCode") == batchCode } ?: return Reply.error(404, "No such video")
        val body = call.body()
        body.text("isHidden")?.let { video.addProperty("isHidden", it.toInt()) }
        if (body.has("title")) {
            val title = body.text("title")?.trim()?.takeIf { it.isNotEmpty() } ?: return Reply.error(406, "Please give the video a name")
            video.addProperty("title", title)
            return Reply.message("Video renamed to $title")
        }
        return Reply.message("Video saved")
    }

    private fun deleteFolders(db: Db, ids: List<Int>, kind: String, batchCode: String?, withContents: Boolean): Reply {
        val folders = db.table("folders")
        val gone = folders.filter { it["id"].asInt in ids && it["kind"].asString == kind && it.text("batchCode") == batchCode }.toMutableList()
        if (gone.isEmpty()) return Reply.error(404, "No such folder")
        // the folders inside, to the bottom
        var i = 0
        while (i < gone.size) gone += folders.filter { it["kind"].asString == kind && it["parentFolderId"] == gone[i++]["id"] }
        val goneIds = gone.map { it["id"].asInt }
        val contents = db.table("videos").filter { it["parentFolderId"].asInt in goneIds && it.text("batchCode") == batchCode }
        if (!withContents && (gone.size > ids.size || contents.isNotEmpty())) return Reply.error(406, "The folder is not empty")
        folders.removeAll(gone)
        db.table("videos").removeAll(contents)
        return Reply.message("Folder deleted")
    }
}
