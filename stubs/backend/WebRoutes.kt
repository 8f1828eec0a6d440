// Part of the backend stand-in (see Backend.kt), which the README names.
package stubs.backend

/** Content files for offline use: their address carries the user's token in place of {hash}. */
object WebRoutes : Routes {
    override fun register(backend: Backend) {
        backend.route("GET", "content/{id}", auth = false) { call ->
            call.query("hash")?.let { backend.db.userFor(it) } ?: return@route Reply.error(401, "Please sign in again")
            backend.db.byId("content", call.param("id").toInt())?.let { Reply.ok(it) } ?: Reply.error(404, "No such content")
        }
    }
}
