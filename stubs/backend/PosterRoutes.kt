// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Posters: the categories ("posterCategories": id, name) and their posters ("posters": id,
 * categoryId and the texts), a page of a category's posters at a time.
 */
object PosterRoutes : Routes {
    override fun register(backend: Backend) {
        backend.route("GET", "v3/posterTemplateCategories") {
            Reply.ok(JsonObject().apply { add("marketingFilterTags", array(backend.db.table("posterCategories"))) })
        }
        backend.route("GET", "v3/marketingCollateral") { call ->
            val category = call.query("categoryId")?.toIntOrNull()
            if (category == null || backend.db.byId("posterCategories", category) == null)
                return@route Reply.error(404, "No poster category $category")
            val offset = call.query("offset")?.toIntOrNull() ?: 0
            val limit = call.query("limit")?.toIntOrNull() ?: 10
            val page = backend.db.table("posters").filter { it["categoryId"].asInt == category }.drop(offset).take(limit)
            Reply.ok(JsonObject().apply { add("data", array(page)) })
        }
    }

    private fun array(rows: List<JsonObject>) = JsonArray().apply { rows.forEach { add(it) } }
}
