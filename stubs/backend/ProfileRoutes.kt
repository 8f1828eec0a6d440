// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A student's profile: its tabs, and each tab's data on v2/profiles/users/data by tabCategoryId:
 * the student's "batches" and "courses" (rows with name and students: [user ids]) and the
 * performance sub-tabs, which group the student's "testResults" (studentId, batchId or courseId,
 * name, testType, score, totalMarks, date yyyy-MM-dd, solutionUrl) by batch (sub-tab 1) or by
 * course (sub-tab 2), narrowed by the filters of the request.
 */
object ProfileRoutes : Routes {
    private const val BATCHES = 2
    private const val COURSES = 3
    private const val PERFORMANCE = 4

    /** The profile's tabs, with the filters each performance sub-tab takes. */
    private val TABS = """[{"tabCategory":$BATCHES,"name":"Batches"},{"tabCategory":$COURSES,"name":"Courses"},
        {"tabCategory":$PERFORMANCE,"name":"Performance","subTabs":[
        {"id":1,"name":"Batch test","filters":[{"key":"batchIdColl"},{"key":"dateRange"},{"key":"testType"}]},
        {"id":2,"name":"Course test","filters":[{"key":"courses"},{"key":"dateRange"},{"key":"testType"}]}]}]"""

    override fun register(backend: Backend) {
        val db = backend.db
        fun student(call: Call) = call.query("userId")?.toIntOrNull()?.let { db.byId("users", it) }?.takeIf { it["type"].asInt == 1 }
        backend.route("GET", "v2/profiles/users/tabs") { call ->
            val student = student(call) ?: return@route Reply.error(404, "No such student")
            Reply.ok(JsonObject().apply {
                add("metaData", JsonObject().apply { add("userId", student["id"]); add("name", student["name"]) })
                add("tabs", JsonParser.parseString(TABS))
            })
        }
        backend.route("GET", "v2/profiles/users/data") { call ->
            val id = student(call)?.get("id")?.asInt ?: return@route Reply.error(404, "No such student")
            fun mine(table: String) = JsonArray().apply {
                db.table(table).filter { row -> row.getAsJsonArray("students")?.any { it.asInt == id } == true }
                    .forEach { add(JsonObject().apply { add("id", it["id"]); add("name", it["name"]) }) }
            }
            when (call.query("tabCategoryId")?.toIntOrNull()) {
                BATCHES -> Reply.ok(JsonObject().apply { add("data", mine("batches")) })
                COURSES -> Reply.ok(JsonObject().apply { add("data", mine("courses")) })
                PERFORMANCE -> performance(db, call, id)
                else -> Reply.error(404, "No such tab")
            }
        }
    }

    private fun performance(db: Db, call: Call, studentId: Int): Reply {
        val (key, table, filter) = when (call.query("subTabId")) {
            "1" -> Triple("batchId", "batches", "batchIdColl")
            "2" -> Triple("courseId", "courses", "courses")
            else -> return Reply.error(404, "No such sub-tab")
        }
        fun ids(name: String) = call.query(name)?.split(",")?.map { it.trim().toInt() }
        val groups = ids(filter)
        val types = ids("testType")
        val start = call.query("startDate")
        val end = call.query("endDate")
        val results = db.table("testResults").filter { row ->
            val date = row["date"].asString
            row["studentId"].asInt == studentId && row.has(key) && (groups == null || row[key].asInt in groups) &&
                (types == null || row["testType"].asInt in types) && (start == null || date >= start) && (end == null || date <= end)
        }
        val data = JsonArray()
        results.groupBy { it[key].asInt }.forEach { (groupId, tests) ->
            data.add(JsonObject().apply {
                add("name", db.byId(table, groupId)?.get("name"))
                add("tests", JsonArray().apply { tests.forEach { add(it) } })
            })
        }
        return Reply.ok(JsonObject().apply { add("data", JsonObject().apply { add("performanceData", data) }) })
    }
}
