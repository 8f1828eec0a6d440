// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** A batch's faculties and subjects, and its classes: added by days and timings, or one updated. */
object ClassRoutes : Routes {
    override fun register(backend: Backend) {
        val db = backend.db
        fun batch(key: String?) = db.find("batches") { it["id"].asString == key || it["code"]?.asString == key }
        fun teaches(batch: JsonObject, call: Call) = batch["ownerId"]?.asInt == call.userId() ||
            batch.getAsJsonArray("faculties")?.any { it.asInt == call.userId() } == true
        fun list(rows: List<JsonObject>) = JsonObject().apply {
            add("data", JsonObject().apply { add("list", rows.map { nameId(it) }.toJsonArray()) })
        }
        /** The error of a class that is not a start before its end, or null. */
        fun badTimes(start: String?, end: String?) =
            if (start == null || end == null || start >= end) Reply.error(400, "A class must start before it ends") else null

        backend.route("GET", "v2/batch/coowner/{batchCode}") { call ->
            val batch = batch(call.param("batchCode")) ?: return@route Reply.error(404, "No such batch")
            list(batch.getAsJsonArray("faculties")?.mapNotNull { db.byId("users", it.asInt) }.orEmpty()).let { Reply.ok(it) }
        }
        backend.route("GET", "v2/batch/subjects") { call ->
            val id = call.query("batchId")
            batch(id) ?: return@route Reply.error(404, "No such batch")
            Reply.ok(list(db.table("subjects").filter { it["batchId"].asString == id }))
        }
        backend.route("POST", "v2/batch/class") { call ->
            val body = call.body()
            val batch = batch(body.text("batchId")) ?: return@route Reply.error(404, "No such batch")
            if (!teaches(batch, call)) return@route Reply.error(403, "Only the batch's tutors can add its classes")
            val classes = body.getAsJsonArray("timings").flatMap { day ->
                day.asJsonObject.getAsJsonArray("classTimings").map { day.asJsonObject["day"].asInt to it.asJsonObject }
            }
            if (classes.isEmpty()) return@route Reply.error(400, "Choose a day and its timings")
            classes.firstNotNullOfOrNull { (_, t) -> badTimes(t.text("start"), t.text("end")) }?.let { return@route it }
            classes.forEach { (day, t) ->
                db.insert("classes", JsonObject().apply {
                    addProperty("batchId", batch["id"].asInt)
                    add("subjectId", body["subjectId"])
                    add("facultyId", body["facultyId"])
                    addProperty("day", day)
                    add("startTime", t["start"])
                    add("endTime", t["end"])
                })
            }
            Reply.message("${classes.size} classes added")
        }
        backend.route("PATCH", "v2/batch/class") { call ->
            val body = call.body()
            val row = db.byId("classes", body["classId"].asInt)?.takeIf { it["batchId"].asString == body.text("batchId") }
                ?: return@route Reply.error(404, "No such class in this batch")
            if (!teaches(batch(row["batchId"].asString)!!, call)) return@route Reply.error(403, "Only the batch's tutors can change its classes")
            badTimes(body.text("startTime"), body.text("endTime"))?.let { return@route it }
            listOf("subjectId", "facultyId", "startTime", "endTime").forEach { row.add(it, body[it]) }
            Reply.message("Class updated")
        }
    }
}

/** The row's id and name, as the app's NameId. */
internal fun nameId(row: JsonObject) = JsonObject().apply {
    add("id", row["id"])
    add("name", row["name"])
}

internal fun List<JsonElement>.toJsonArray() = JsonArray().also { array -> forEach { array.add(it) } }

/** The field as text, or null when it is missing or JSON null. */
internal fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
