// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The course store: its tabs ("storeTabs": name), the survey or deeplink a screen offers
 * ("surveys": orgCode, screen, type, surveyHash, deeplinkHash, deeplink) and coupon codes
 * ("coupons": code, expiresAt in epoch milliseconds), asked for by the GraphQL coupon query.
 */
object StoreRoutes : Routes {
    override fun register(backend: Backend) {
        val db = backend.db
        backend.route("GET", "v2/course/coursesTabList") {
            val tabs = db.table("storeTabs")
            if (tabs.isEmpty()) return@route Reply.error(406, "The store has no courses yet")
            Reply.ok(JsonObject().apply {
                add("tabsData", JsonObject().apply { add("tabs", JsonArray().apply { tabs.forEach(::add) }) })
            })
        }
        backend.route("GET", "v2/org/monkey") { call ->
            val survey = db.find("surveys") { it["orgCode"].asString == call.query("orgCode") && it["screen"].asString == call.query("screen") }
            Reply.ok(JsonObject().apply { survey?.let { add("data", it) } })
        }
        backend.graphQuery("withAuth") { call, variables ->
            if (!call.body()["query"].asString.contains("coupon(code:")) return@graphQuery null
            val code = variables["code"]?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
            val coupon = db.find("coupons") { it["code"].asString.equals(code, ignoreCase = true) }
            if (coupon != null && (coupon["expiresAt"]?.asLong ?: Long.MAX_VALUE) < System.currentTimeMillis()) {
                return@graphQuery Reply.ok(JsonObject().apply {
                    add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("message", "The coupon $code has expired") }) })
                })
            }
            // The query's mapper: the coupons the code names, an empty list when it names none
            val coupons = JsonArray().apply { coupon?.let { add(JsonObject().apply { add("id", it["id"]) }) } }
            Reply.ok(JsonObject().apply { add("data", JsonObject().apply { add("coupon", coupons) }) })
        }
    }
}
