// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64
import java.util.UUID

/**
 * The home screen's dynamic cards, on the GraphQL endpoint: the card list and each card's content
 * (table "homeCards": type, cacheKey, title, items (texts), revamp, categoryId for cards shown
 * only to users who chose that category, apiKey for the SafetyNet card), a student's schedule
 * ("schedules": studentId, title, items), the category choice ("categories") and the device
 * check against the nonce that the SafetyNet card issued ("attestations").
 */
object WelleNiaRoutes : Routes {
    private const val CARD_QUERY = "query homeCard { card { title items { title } } }"
    private const val SCHEDULE_QUERY = "query yourSchedule { schedule { title items { title } } }"
    private const val SAFETY_NET_QUERY = "query safetyNet { safetyNet { apiKey nonce } }"

    private fun obj(name: String, value: JsonElement) = JsonObject().apply { add(name, value) }

    private fun content(row: JsonObject) = JsonObject().apply {
        add("title", row["title"])
        add("items", JsonArray().apply { row.getAsJsonArray("items")?.forEach { add(obj("title", it)) } })
    }

    override fun register(backend: Backend) {
        val db = backend.db
        fun cardsOf(user: JsonObject) = db.table("homeCards").filter { card ->
            val category = card["categoryId"] ?: return@filter true
            user.getAsJsonArray("categories")?.any { it.asInt == category.asInt } == true
        }

        backend.graphQuery("homeCards") { call, _ ->
            val cards = JsonArray()
            cardsOf(call.user!!).forEach { card ->
                cards.add(JsonObject().apply {
                    add("type", card["type"])
                    addProperty("query", when (card["type"].asString) {
                        "YOUR_SCHEDULE" -> SCHEDULE_QUERY
                        "SAFETY_NET" -> SAFETY_NET_QUERY
                        else -> CARD_QUERY
                    })
                    add("cacheKey", card["cacheKey"])
                    add("revamp", card["revamp"])
                })
            }
            Reply.ok(obj("data", obj("withAuth", obj("cards", cards))))
        }

        // A card that is gone answers without data, as GraphQL does; one whose content is not
        // made yet fails. newPosition is where the card stands in the user's list now.
        backend.graphQuery("homeCard") { call, _ ->
            val key = call.query("cacheKey")
            val cards = cardsOf(call.user!!)
            val card = cards.firstOrNull { it["cacheKey"]?.asString == key }
                ?: return@graphQuery Reply.ok(obj("data", JsonNull.INSTANCE))
            if (!card.has("title")) return@graphQuery Reply.error(404, "The card $key is not ready yet")
            Reply.ok(obj("data", content(card)).apply { addProperty("newPosition", cards.indexOf(card)) })
        }

        backend.graphQuery("yourSchedule") { _, variables ->
            val studentId = variables["studentId"]?.asString
                ?: return@graphQuery Reply.error(406, "Only a student has a schedule")
            val schedule = db.find("schedules") { it["studentId"].asString == studentId }
                ?: return@graphQuery Reply.error(404, "Your schedule is not made yet")
            Reply.ok(obj("data", content(schedule)))
        }

        backend.graphQuery("safetyNet") { call, _ ->
            val card = db.find("homeCards") { it["cacheKey"]?.asString == call.query("cacheKey") && it.has("apiKey") }
                ?: return@graphQuery Reply.ok(obj("data", JsonNull.INSTANCE))
            val nonce = UUID.randomUUID().toString()
            db.insert("attestations", JsonObject().apply {
                addProperty("userId", call.userId())
                addProperty("nonce", nonce)
            })
            Reply.ok(obj("data", JsonObject().apply {
                add("apiKey", card["apiKey"])
                addProperty("nonce", nonce)
            }))
        }

        backend.route("POST", "v3/verifyDevice") { call ->
            val payload = call.body()["jwsResult"]?.asString?.split(".")?.getOrNull(1)
                ?: return@route Reply.error(406, "No attestation was sent")
            val claims = JsonParser.parseString(String(Base64.getUrlDecoder().decode(payload))).asJsonObject
            val nonce = String(Base64.getDecoder().decode(claims["nonce"].asString))
            val attestation = db.find("attestations") { it["userId"].asInt == call.userId() && it["nonce"].asString == nonce }
                ?: return@route Reply.error(406, "The device check does not match")
            attestation.addProperty("verified", claims["ctsProfileMatch"].asBoolean && claims["basicIntegrity"].asBoolean)
            Reply.ok(JsonObject())
        }

        backend.route("PUT", "v2/users/categories") { call ->
            val chosen = call.body().getAsJsonArray("subCategoryList")
                ?: return@route Reply.error(406, "Choose a category")
            val user = call.user!!
            val mine = user.getAsJsonArray("categories") ?: JsonArray().also { user.add("categories", it) }
            for (item in chosen.map { it.asJsonObject }) {
                val id = item["id"].asInt
                db.byId("categories", id) ?: return@route Reply.error(404, "There is no category $id")
                mine.removeAll { it.asInt == id }
                if (item["isSelected"].asInt == 1) mine.add(id)
            }
            Reply.message("Your categories are saved")
        }
    }
}
