// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Course pages. Courses are rows of "courses" (name, price, tutorId, status 1 when published,
 * students); "shareApps" lists the apps a course can be shared to (type, appName, iconUrl);
 * "redeems" holds the coupons users claimed (userId, code, name, discount, courseIds, state).
 */
object CourseRoutes : Routes {
    override fun register(backend: Backend) {
        val db = backend.db
        backend.route("GET", "v2/course/{courseId}") { call ->
            val course = db.byId("courses", call.param("courseId").toInt())
                ?: return@route Reply.error(404, "No course has the id ${call.param("courseId")}")
            if (course["status"]?.asInt != 1 && course["tutorId"]?.asInt != call.userId())
                return@route Reply.error(406, "This course is not available")
            val shareText = "Learn ${course["name"].asString} with me: ${call.request.requestUrl!!.resolve("/course/${course["id"]}")}"
            Reply.ok(JsonObject().apply { add("data", overview(course, call.userId()).apply {
                addProperty("shareText", shareText)
                add("links", JsonArray().apply {
                    db.table("shareApps").forEach { app -> add(app.deepCopy().apply { addProperty("shareText", shareText) }) }
                })
            }) })
        }
        // The courses recommended with a course that the user has not bought, by id
        backend.route("GET", "v2/course/recommended/courses") { call ->
            val id = call.query("courseId")
            val course = id?.toIntOrNull()?.let { db.byId("courses", it) } ?: return@route Reply.error(404, "No course has the id $id")
            val data = JsonObject()
            course.getAsJsonArray("bundleWith")?.mapNotNull { db.byId("courses", it.asInt) }
                ?.filter { it["status"]?.asInt == 1 && !CartRoutes.enrolled(it, call.userId()) }
                ?.forEach { data.add(it["id"].asString, overview(it, call.userId())) }
            Reply.ok(JsonObject().apply { add("data", data) })
        }
        // The price of one course or a bundle, with the user's claimed coupon
        backend.graphQuery("withAuth") { call, variables ->
            val query = call.body()["query"].asString
            if ("coursePrice(" !in query || "redeems(courseIds" !in query) return@graphQuery null
            val ids = (variables["courseIds"]?.asJsonArray ?: JsonArray().apply { add(variables["courseId"]) })
                .map { it.asString }.distinct()
            val courses = ids.map { id -> db.byId("courses", id.toInt()) ?: return@graphQuery graphError("No course has the id $id") }
            val price = courses.sumOf { it["price"].asLong }
            val redeem = db.find("redeems") { r ->
                r["userId"].asInt == call.userId() && r["state"].asString == "CLAIMED" &&
                    r.getAsJsonArray("courseIds").any { it.asString in ids }
            }
            val discount = minOf(price, redeem?.get("discount")?.asLong ?: 0)
            Reply.ok(JsonObject().apply { add("data", JsonObject().apply {
                add("label", JsonObject().apply {
                    addProperty("price", price)
                    addProperty("discount", discount)
                    addProperty("payable", price - discount)
                    addProperty("redeemId", redeem?.get("id")?.asString)
                    addProperty("couponCode", redeem?.get("code")?.asString)
                })
                add("coupons", JsonArray().apply { redeem?.let { add(couponItem(it, it["id"])) } })
            }) })
        }
    }

    /** What any page shows of a course. */
    fun overview(course: JsonObject, userId: Int) = JsonObject().apply {
        listOf("id", "name", "price", "tutorId", "status", "featured", "contents").forEach { key -> course[key]?.let { add(key, it) } }
        addProperty("liked", if (course.getAsJsonArray("likes")?.any { it.asInt == userId } == true) 1 else 0)
        addProperty("tutorCoursesUrl", "v2/course/tutor/${course["tutorId"]}/courses")
    }

    /** A coupon as the coupon lists carry it: {coupon: {code, name, amount, redeemId}}. */
    fun couponItem(coupon: JsonObject, redeemId: JsonElement?) = JsonObject().apply {
        add("coupon", JsonObject().apply {
            add("code", coupon["code"])
            add("name", coupon["name"])
            add("amount", coupon["discount"] ?: coupon["amount"])
            redeemId?.let { add("redeemId", it) }
        })
    }

    /** A GraphQL reply that failed: HTTP 200 with "errors". */
    fun graphError(message: String) = Reply.ok(JsonObject().apply {
        add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("message", message) }) })
    })
}
