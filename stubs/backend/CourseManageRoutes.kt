// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * A tutor's changes to their course ("courses": status, featured, sharedPermissions,
 * installments [{id}], activeInstallmentId, tabs [keys]), and the tabs of course and batch
 * screens ("batches": code, tabs). Changing someone else's course answers 406.
 */
object CourseManageRoutes : Routes {
    private val defaultTabs = listOf("content", "live", "tests")

    override fun register(backend: Backend) {
        manage(backend, "PUT", "v2/course/status") { call, course ->
            val status = call.body()["status"].asInt
            course.addProperty("status", status)
            Reply.ok(JsonObject().apply {
                addProperty("message", "${course["name"].asString} is ${if (status == 1) "published" else "unpublished"}")
                // A published course opens the app's dialog about it; an unpublished one is just refreshed
                if (status == 1) add("data", JsonObject().apply { addProperty("openModal", true) })
            })
        }
        manage(backend, "POST", "v2/course/feature/status/update") { call, course ->
            course.add("featured", call.body()["status"])
            Reply.message("${course["name"].asString} is ${if (course["featured"].asInt == 1) "featured" else "no longer featured"}")
        }
        manage(backend, "DELETE", "v2/course/delete/{courseId}") { _, course ->
            if (course.getAsJsonArray("students")?.size() ?: 0 > 0)
                return@manage Reply.error(400, "${course["name"].asString} has students and cannot be deleted")
            backend.db.table("courses").remove(course)
            Reply.message("${course["name"].asString} is deleted")
        }
        manage(backend, "PUT", "v2/course/shared/permissions/{courseId}") { call, course ->
            val permissions = course.getAsJsonObject("sharedPermissions") ?: JsonObject().also { course.add("sharedPermissions", it) }
            call.body().entrySet().forEach { (key, status) -> permissions.add(key, status) }
            Reply.message("Reseller permissions saved")
        }
        manage(backend, "POST", "v2/course/installment/active") { call, course ->
            val id = call.body()["activeInstallmentId"].asInt
            if (course.getAsJsonArray("installments")?.none { it.asJsonObject["id"].asInt == id } != false)
                return@manage Reply.error(404, "No instalment plan has the id $id")
            course.addProperty("activeInstallmentId", id)
            Reply.message("Instalment plan $id is active")
        }
        backend.route("GET", "v2/course/courseTabList/{courseId}") { call ->
            val course = backend.db.byId("courses", call.param("courseId").toInt())
                ?: return@route Reply.error(404, "No course has the id ${call.param("courseId")}")
            tabs(course)
        }
        backend.route("GET", "v2/batch/tabs/{batchCode}") { call ->
            tabs(backend.db.find("batches") { it["code"].asString == call.param("batchCode") }
                ?: return@route Reply.error(404, "No batch has the code ${call.param("batchCode")}"))
        }
    }

    /** A route that changes the course the path or body names, for its tutor only. */
    private fun manage(backend: Backend, method: String, path: String, action: (Call, JsonObject) -> Reply) =
        backend.route(method, path) { call ->
            val id = call.params["courseId"]?.toInt() ?: call.body()["courseId"].asInt
            val course = backend.db.byId("courses", id) ?: return@route Reply.error(404, "No course has the id $id")
            if (course["tutorId"]?.asInt != call.userId()) Reply.error(406, "Only its tutor can change this course")
            else action(call, course)
        }

    /** The screen's tabs in their order: the row's own, or the default ones. */
    private fun tabs(row: JsonObject) = Reply.ok(JsonObject().apply {
        add("data", JsonArray().apply {
            (row.getAsJsonArray("tabs")?.map { it.asString } ?: defaultTabs).forEach { key ->
                add(JsonObject().apply {
                    addProperty("key", key)
                    addProperty("name", key.replaceFirstChar { it.uppercase() })
                })
            }
        })
    })
}
