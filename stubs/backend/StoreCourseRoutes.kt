// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/**
 * A course's page in the store: its upcoming live classes ("course_lives": courseId, title,
 * startTime, facultyId, status), the tutor's courses, likes, the library of shared courses
 * ("courses".shared, "library": userId, courseId), and coupons ("coupons": code, name, amount,
 * courseIds, tutorId) that users claim as "redeems".
 */
object StoreCourseRoutes : Routes {
    override fun register(backend: Backend) {
        val db = backend.db
        fun course(id: Int) = db.byId("courses", id)
        fun missing(id: Any?) = Reply.error(404, "No course has the id $id")
        fun page(rows: List<JsonObject>, limit: Int, offset: Int) = rows.drop(offset).take(limit)

        backend.route("GET", "v2/course/live/upcoming") { call ->
            val courseId = call.query("courseId")!!.toInt()
            val lives = db.table("course_lives").filter {
                it["courseId"].asInt == courseId && it["startTime"].asLong > System.currentTimeMillis() &&
                    (call.query("facultyClasses") != "1" || it["facultyId"]?.asInt == call.userId())
            }.sortedBy { it["startTime"].asLong }
            val pageOf = page(lives, call.query("limit")!!.toInt(), call.query("offset")!!.toInt())
            Reply.ok(JsonObject().apply { add("data", JsonObject().apply { add("lives", pageOf.toArray()) }) })
        }
        backend.route("GET", "v2/course/tutor/{tutorId}/courses") { call ->
            val courses = db.table("courses").filter { it["tutorId"]?.asString == call.param("tutorId") && it["status"]?.asInt == 1 }
            Reply.ok(JsonObject().apply { add("data", courses.map { CourseRoutes.overview(it, call.userId()) }.toArray()) })
        }
        backend.route("POST", "v2/course/like/update") { call ->
            val course = course(call.body()["courseId"].asInt) ?: return@route missing(call.body()["courseId"])
            val likes = course.getAsJsonArray("likes") ?: JsonArray().also { course.add("likes", it) }
            likes.removeAll { it.asInt == call.userId() }
            val status = call.body()["status"].asInt
            if (status == 1) likes.add(call.userId())
            Reply.ok(JsonObject().apply {
                addProperty("message", "You ${if (status == 1) "like" else "no longer like"} ${course["name"].asString}")
                add("data", JsonObject().apply { addProperty("status", status) })
            })
        }
        backend.route("POST", "v2/course/shared/addCourseToLibrary") { call ->
            val course = course(call.body()["courseId"].asInt) ?: return@route missing(call.body()["courseId"])
            if (course["shared"]?.asBoolean != true) return@route Reply.error(400, "${course["name"].asString} is not shared")
            if (db.find("library") { it["userId"].asInt == call.userId() && it["courseId"] == course["id"] } == null)
                db.insert("library", JsonObject().apply { addProperty("userId", call.userId()); add("courseId", course["id"]) })
            Reply.message("${course["name"].asString} is in your library")
        }
        // A live class opened from the page: a student of the course joins it, its tutor starts it
        fun openLive(call: Call, tutor: Boolean): Reply {
            val id = call.body()["liveSessionId"].asInt
            val live = db.byId("course_lives", id) ?: return Reply.error(404, "No live class has the id $id")
            val course = course(live["courseId"].asInt)!!
            if (tutor && course["tutorId"].asInt != call.userId()) return Reply.error(406, "Only its tutor can start this class")
            if (!tutor && !CartRoutes.enrolled(course, call.userId())) return Reply.error(406, "Buy ${course["name"].asString} to join its live classes")
            if (tutor) live.addProperty("status", "live")
            return Reply.ok(JsonObject().apply { add("data", JsonObject().apply {
                add("id", live["id"])
                add("title", live["title"])
                addProperty("status", live["status"]?.asString ?: "scheduled")
            }) })
        }
        backend.route("POST", "v2/live/classes/student") { openLive(it, tutor = false) }
        backend.route("PATCH", "v2/live/classes/createSession") { openLive(it, tutor = true) }

        fun coupons(courseId: String) = db.table("coupons").filter { c -> c.getAsJsonArray("courseIds")?.any { it.asString == courseId } == true }
        fun claimed(userId: Int, courseId: String) = db.table("redeems").filter { r ->
            r["userId"].asInt == userId && r["state"].asString == "CLAIMED" && r.getAsJsonArray("courseIds").any { it.asString == courseId }
        }
        // A page of the course's coupons: the tutor's own, or those a student can use (the claimed one marked)
        backend.graphQuery("withAuth") { call, v ->
            val query = call.body()["query"].asString
            val tutor = "tutor {" in query
            if (!tutor && "couponApplyAndRemove" !in query) return@graphQuery null
            val courseId = v["courseId"].asString
            val all = coupons(courseId).filter { !tutor || it["tutorId"]?.asInt == call.userId() }
            val redeem = claimed(call.userId(), courseId).firstOrNull()
            val items = page(all, v["limit"].asInt, v["offset"].asInt).map { c ->
                CourseRoutes.couponItem(c, redeem?.takeIf { it["code"] == c["code"] }?.get("id"))
            }
            Reply.ok(JsonObject().apply { add("data", JsonObject().apply {
                add("coupons", items.toArray())
                addProperty("totalCount", all.size)
            }) })
        }
        // The student's coupon that takes the most off the courses
        backend.graphQuery("withAuth") { call, v ->
            if ("optimumCoupon(" !in call.body()["query"].asString) return@graphQuery null
            val best = v["courseIds"].asJsonArray.flatMap { coupons(it.asString) }.maxByOrNull { it["amount"].asLong }
            Reply.ok(JsonObject().apply {
                add("data", best?.let { c -> JsonObject().apply { add("optimumCoupon", JsonObject().apply {
                    add("coupon", JsonObject().apply { add("code", c["code"]); add("name", c["name"]) })
                    add("maxDiscount", c["amount"])
                    addProperty("hasCoupon", true)
                }) } } ?: JsonNull.INSTANCE)
            })
        }
        // Claiming a coupon for a course (in place of the one claimed before), and giving it back
        backend.graphQuery("mutationWithAuth") { call, v ->
            val query = call.body()["query"].asString
            val code = v["code"].asString
            if ("redeem(courseIds" in query) {
                val courseId = v["courseId"].asString
                val coupon = coupons(courseId).firstOrNull { it["code"].asString.equals(code, ignoreCase = true) }
                    ?: return@graphQuery CourseRoutes.graphError("The coupon $code is not for this course")
                claimed(call.userId(), courseId).forEach { it.addProperty("state", "REVERSED") }
                val redeem = db.insert("redeems", JsonObject().apply {
                    addProperty("userId", call.userId())
                    add("code", coupon["code"])
                    add("name", coupon["name"])
                    add("discount", coupon["amount"])
                    add("courseIds", JsonArray().apply { add(courseId.toInt()) })
                    addProperty("state", "CLAIMED")
                })
                Reply.ok(JsonObject().apply { add("data", JsonObject().apply { addProperty("id", redeem["id"].asString) }) })
            } else if ("reverse(reason" in query) {
                val redeem = db.find("redeems") {
                    it["id"].asString == v["redemptionId"]?.asString && it["userId"].asInt == call.userId() &&
                        it["state"].asString == "CLAIMED" && it["code"].asString.equals(code, ignoreCase = true)
                } ?: return@graphQuery CourseRoutes.graphError("The coupon $code is not applied")
                redeem.addProperty("state", "REVERSED")
                Reply.ok(JsonObject().apply { add("data", JsonObject().apply { addProperty("id", redeem["id"].asString); add("state", redeem["state"]) }) })
            } else null
        }
    }

    private fun List<JsonObject>.toArray() = JsonArray().also { array -> forEach { array.add(it) } }
}
