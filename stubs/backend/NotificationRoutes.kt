// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Notifications ("notifications": userId, title) and the Grow templates ("templates": title,
 * fields of key and label) filled in for a recipient, a row of "courses" or "batches".
 */
object NotificationRoutes : Routes {
    private val recipientTables = mapOf("COURSE" to "courses", "BATCH" to "batches")

    override fun register(backend: Backend) {
        val db = backend.db
        backend.route("GET", "v2/notifications/landingPages") { call ->
            if (call.user!!["notificationsOff"]?.asBoolean == true) return@route Reply.error(406, "Notifications are turned off")
            val mine = db.table("notifications").filter { it["userId"].asInt == call.userId() }
            Reply.ok(JsonObject().apply { add("data", JsonObject().apply { add("notifications", array(mine)) }) })
        }
        backend.route("DELETE", "v2/notifications/{notificationId}") { call ->
            val notification = db.byId("notifications", call.param("notificationId").toInt())
                ?: return@route Reply.error(406, "This notification was already deleted")
            if (notification["userId"].asInt != call.userId()) return@route Reply.error(403, "This notification is not yours")
            db.table("notifications").remove(notification)
            Reply.message("Notification deleted")
        }
        backend.route("GET", "v2/notifications/receivers/data") { call ->
            val table = recipientTables[call.query("type")]
                ?: return@route Reply.error(400, "No recipients of type ${call.query("type")}")
            Reply.ok(JsonObject().apply { add("data", array(db.table(table))) })
        }
        backend.route("GET", "v3/marketingVideoCollateral/template/{templateId}") { call ->
            val template = db.byId("templates", call.param("templateId").toIntOrNull() ?: 0)
                ?: return@route Reply.error(404, "No template ${call.param("templateId")}")
            val recipient = recipientTables.entries.firstNotNullOfOrNull { (type, table) ->
                call.query(if (type == "COURSE") "courseId" else "batchId")?.toIntOrNull()?.let { db.byId(table, it) }
            } ?: return@route Reply.error(404, "Choose a course or a batch")
            val fields = JsonArray()
            template.getAsJsonArray("fields").map { it.asJsonObject }.forEach { field ->
                fields.add(JsonObject().apply {
                    add("label", field["label"])
                    add("value", recipient[field["key"].asString])
                })
            }
            Reply.ok(JsonObject().apply {
                add("videoTemplateFormModel", JsonObject().apply {
                    add("title", template["title"])
                    add("fields", fields)
                })
            })
        }
    }

    /** The rows' ids and their names or titles. */
    private fun array(rows: List<JsonObject>) = JsonArray().apply {
        rows.forEach { row ->
            add(JsonObject().apply { listOf("id", "name", "title").forEach { key -> row[key]?.let { add(key, it) } } })
        }
    }
}
