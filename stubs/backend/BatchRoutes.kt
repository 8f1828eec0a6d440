// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

import com.google.gson.JsonArray

/** Batches: a student joins one by its code. */
object BatchRoutes : Routes {
    override fun register(backend: Backend) {
        backend.route("POST", "students/batches/{batchCode}/requests") { call ->
            val code = call.param("batchCode")
            val batch = backend.db.find("batches") { it["code"].asString.equals(code, ignoreCase = true) }
                ?: return@route Reply.error(404, "No batch has the code $code")
            val students = batch.getAsJsonArray("students") ?: JsonArray().also { batch.add("students", it) }
            if (students.none { it.asInt == call.userId() }) students.add(call.userId())
            Reply.message("You have joined ${batch["name"].asString}")
        }
    }
}
