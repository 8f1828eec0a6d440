// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonObject
import java.util.UUID

/**
 * The backend stand-in's data: tables of JSON rows, each with an "id".
 */
class Db {
    private val tables = HashMap<String, MutableList<JsonObject>>()
    private var lastId = 0

    fun table(name: String): MutableList<JsonObject> = tables.getOrPut(name) { ArrayList() }

    /** Adds a row, giving it the next id unless it has one. */
    fun insert(table: String, row: JsonObject): JsonObject {
        if (!row.has("id")) row.addProperty("id", ++lastId)
        table(table) += row
        return row
    }

    fun find(table: String, predicate: (JsonObject) -> Boolean): JsonObject? = table(table).firstOrNull(predicate)

    fun byId(table: String, id: Int): JsonObject? = find(table) { it["id"].asInt == id }

    /** A user with a token of their own; [type] is the app's user type (1 student, 2 tutor, ...). */
    fun addUser(name: String, type: Int): JsonObject = insert("users", JsonObject().apply {
        addProperty("name", name)
        addProperty("type", type)
        addProperty("token", UUID.randomUUID().toString())
    })

    fun userFor(token: String): JsonObject? = find("users") { it["token"].asString == token }
}
