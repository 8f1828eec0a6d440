// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Course checkout: a cart becomes an order with the gateway's order id, the order's payload is
 * signed for the gateway, and a purchase is confirmed only when the gateway reports it paid.
 * Courses are rows of "courses" (name, price, students); claimed coupons are rows of "redeems"
 * (userId, discount, state CLAIMED).
 */
object CartRoutes : Routes {
    /** Seconds the gateway keeps an order open. */
    private const val GATEWAY_TIMEOUT = 900
    private val signingKey = SecretKeySpec("valmera-stand-in".toByteArray(), "HmacSHA256")

    override fun register(backend: Backend) {
        val db = backend.db
        backend.route("POST", "v2/course/cart/addNew") { call ->
            val body = call.body()
            val ids = body.getAsJsonArray("courseList")?.map { it.asInt }.orEmpty()
            if (ids.isEmpty()) return@route Reply.error(400, "Your cart is empty")
            val courses = ids.map { db.byId("courses", it) ?: return@route Reply.error(404, "No course has the id $it") }
            courses.firstOrNull { enrolled(it, call.userId()) }?.let {
                return@route Reply.error(409, "You have already bought ${it["name"].asString}")
            }
            var amount = courses.sumOf { it["price"].asLong }
            val redemptionId = body.text("redemptionId")
            if (redemptionId != null) {
                val redeem = db.find("redeems") {
                    it["id"].asString == redemptionId && it["userId"].asInt == call.userId() && it["state"].asString == "CLAIMED"
                } ?: return@route Reply.error(400, "This coupon is no longer applied")
                amount = maxOf(0, amount - redeem["discount"].asLong)
            }
            // The amount the app showed must still be the price
            if (body["currentAmount"]?.takeIf { !it.isJsonNull }?.asLong?.let { it != amount } == true)
                return@route Reply.error(409, "The price is now $amount")
            val order = db.insert("orders", JsonObject().apply {
                addProperty("userId", call.userId())
                add("courseIds", JsonArray().apply { ids.forEach { add(it) } })
                addProperty("amount", amount)
                addProperty("state", "CREATED")
                body["installmentId"]?.let { add("installmentId", it) }
                body["deliveryAddressId"]?.let { add("deliveryAddressId", it) }
            })
            order.addProperty("orderId", "order_${order["id"].asInt}")
            order.addProperty("gatewayOrderId", "gw_${order["id"].asInt}")
            Reply.ok(JsonObject().apply {
                addProperty("status", order["state"].asString)
                add("data", JsonObject().apply {
                    addProperty("orderId", order["orderId"].asString)
                    addProperty("gatewayOrderId", order["gatewayOrderId"].asString)
                    addProperty("gatewayTimeout", GATEWAY_TIMEOUT)
                })
            })
        }
        backend.route("POST", "v2/course/cart/signedPayload") { call ->
            val order = order(db, call) ?: return@route Reply.error(404, "No such order")
            val payload = if (order["state"].asString == "PAID") null
            else "${order["gatewayOrderId"].asString}|${order["amount"].asLong}|${call.userId()}"
            Reply.ok(JsonObject().apply { addProperty("data", payload?.let { "$it|${sign(it)}" }) })
        }
        backend.route("POST", "v2/course/cart/subscribe") { call ->
            val order = order(db, call) ?: return@route Reply.error(404, "No such order")
            val data = JsonObject()
            if (order["state"].asString == "PAID") {
                data.addProperty("showMessage", true)
                data.addProperty("messageText", "This order is already confirmed")
            } else {
                if (!backend.gateway.isPaid(call.body().text("paymentTransactionId"), order["gatewayOrderId"].asString))
                    return@route Reply.error(402, "Your payment has not been received")
                order.addProperty("state", "PAID")
                order.add("paymentTransactionId", call.body()["paymentTransactionId"])
                order.add("region", call.body()["state"] ?: JsonNull.INSTANCE)
                val courses = order.getAsJsonArray("courseIds").map { db.byId("courses", it.asInt)!! }
                courses.forEach { course ->
                    val students = course.getAsJsonArray("students") ?: JsonArray().also { course.add("students", it) }
                    students.add(call.userId())
                }
                data.addProperty("showMessage", false)
                data.addProperty("messageText", "You have bought ${courses.joinToString { it["name"].asString }}")
            }
            Reply.ok(JsonObject().apply { add("data", data) })
        }
    }

    fun enrolled(course: JsonObject, userId: Int): Boolean =
        course.getAsJsonArray("students")?.any { it.asInt == userId } == true

    private fun order(db: Db, call: Call): JsonObject? {
        val orderId = call.body().text("orderId")
        return db.find("orders") { it["orderId"].asString == orderId && it["userId"].asInt == call.userId() }
    }

    private fun sign(payload: String): String =
        Mac.getInstance("HmacSHA256").apply { init(signingKey) }.doFinal(payload.toByteArray())
            .joinToString("") { "%02x".format(it) }

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
}
