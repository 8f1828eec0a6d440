// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonObject

/** Test results ("testAttempts": courseId, testId, contentId, studentId, score, totalMarks). */
object TestStatsRoutes : Routes {
    override fun register(backend: Backend) {
        backend.route("GET", "v2/course/content/testStats/{courseId}/{testId}/{contentId}") { call ->
            val attempts = backend.db.table("testAttempts").filter { row ->
                listOf("courseId", "testId", "contentId").all { row[it].asString == call.param(it) }
            }
            val studentId = call.query("studentId")?.toInt() ?: call.userId()
            val mine = attempts.find { it["studentId"].asInt == studentId }
                ?: return@route Reply.error(404, "This test has not been taken yet")
            Reply.ok(JsonObject().apply {
                add("studentTestStats", JsonObject().apply {
                    add("score", mine["score"])
                    add("totalMarks", mine["totalMarks"])
                    addProperty("rank", 1 + attempts.count { it["score"].asInt > mine["score"].asInt })
                    addProperty("totalStudents", attempts.size)
                })
            })
        }
    }
}
