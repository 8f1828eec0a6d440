/*
 * Stand-in for the app's backend, which cannot be had: an HTTP server on 127.0.0.1 (OkHttp's
 * MockWebServer does the serving) that keeps its data in memory, seeded by whoever starts it,
 * and answers each endpoint that the app calls by working out the reply from that data and
 * the request. Requests need a token that it issued (x-access-token, or the GraphQL variables'
 * token), except where a route says otherwise.
 */
package stubs.backend

import android.content.Context
import co.valmera.app.data.remote.config.ApiConfig
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

/** The endpoints of one part of the app, added to a [Backend]. */
fun interface Routes {
    fun register(backend: Backend)
}

/** Every part's endpoints. */
private val ROUTES: List<Routes> = listOf(
    BatchRoutes,
    NotificationRoutes,
    StoreRoutes,
    TestStatsRoutes,
    CartRoutes,
    ContentRoutes,
    WelleNiaRoutes,
    CourseRoutes,
    ClassRoutes,
    ChatRoutes,
    LiveRoutes,
    CourseManageRoutes,
    FolderRoutes,
    WebRoutes,
    ProfileRoutes,
    StoreCourseRoutes,
    ResourceRoutes,
    PosterRoutes,
)

class Backend : Dispatcher() {
    private val server = MockWebServer()
    val db = Db()
    private val routes = ArrayList<Route>()
    private val graphQueries = HashMap<String, MutableList<(Call, JsonObject) -> Reply?>>()

    init {
        route("POST", "cams/graph-api", auth = false) { call -> graph(call) }
        ROUTES.forEach { it.register(this) }
    }

    /** Serves on 127.0.0.1 and points the app's ApiConfig at it. */
    fun start(): Backend {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ApiConfig.setBaseUrl(server.url("/").toString())
        return this
    }

    fun stop() = server.shutdown()

    /** Writes the user's session into the app's preferences, as the app's sign-in would. */
    fun signIn(context: Context, user: JsonObject) {
        context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putString("PREF_KEY_ACCESS_TOKEN", user["token"].asString)
            .putInt("PREF_KEY_CURRENT_USER_ID", user["id"].asInt)
            .putInt("PREF_KEY_CURRENT_USER_TYPE", user["type"].asInt)
            .putString("PREF_KEY_USER_NAME", user["name"].asString)
            .commit()
    }

    /** Adds an endpoint: [path] as in ApiService, with {name} for a path parameter. */
    fun route(method: String, path: String, auth: Boolean = true, handler: (Call) -> Reply) {
        val names = Regex("\\{(\\w+)\\}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex("/" + path.trim('/').replace(Regex("\\{\\w+\\}"), "([^/]*)"))
        routes += Route(method, pattern, names, auth, handler)
    }

    /**
     * Adds a query of the GraphQL endpoint, by its operation name; the token is in its variables.
     * Several parts' queries may share a name (withAuth): each handler returns null for one that
     * isn't its own.
     */
    fun graphQuery(operation: String, handler: (Call, JsonObject) -> Reply?) {
        graphQueries.getOrPut(operation) { ArrayList() } += handler
    }

    private fun graph(call: Call): Reply {
        val body = call.body()
        val query = body["query"]?.asString.orEmpty()
        val operation = Regex("(?:query|mutation)\\s+(\\w+)").find(query)?.groupValues?.get(1)
            ?: Regex("\\{\\s*(\\w+)").find(query)?.groupValues?.get(1)
        val variables = body.getAsJsonObject("variables") ?: JsonObject()
        val handlers = graphQueries[operation] ?: return Reply.error(404, "Unknown query $operation")
        val user = variables["token"]?.takeIf { it.isJsonPrimitive }?.let { db.userFor(it.asString) }
            ?: return Reply.error(401, "Please sign in again")
        val userCall = Call(call.request, call.params, user)
        return handlers.firstNotNullOfOrNull { it(userCall, variables) } ?: Reply.error(404, "Unknown query $operation")
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return Reply.error(400, "Bad request").toResponse()
        val reply = synchronized(this) {
            routes.firstNotNullOfOrNull { route ->
                if (route.method != request.method) return@firstNotNullOfOrNull null
                val match = route.pattern.matchEntire(url.encodedPath) ?: return@firstNotNullOfOrNull null
                val params = route.names.zip(match.groupValues.drop(1)).toMap()
                val user = request.getHeader("x-access-token")?.let { db.userFor(it) }
                if (route.auth && user == null) Reply.error(401, "Please sign in again")
                else route.handler(Call(request, params, user))
            } ?: Reply.error(404, "No such endpoint: ${request.method} ${url.encodedPath}")
        }
        return reply.toResponse()
    }

    private class Route(
        val method: String, val pattern: Regex, val names: List<String>, val auth: Boolean,
        val handler: (Call) -> Reply
    )
}

/** A request, its path parameters and the signed-in user that sent it. */
class Call(val request: RecordedRequest, val params: Map<String, String>, val user: JsonObject?) {
    private val parsedBody: JsonObject by lazy {
        val text = request.body.clone().readUtf8()
        if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }

    fun body(): JsonObject = parsedBody

    fun query(name: String): String? = request.requestUrl?.queryParameter(name)

    fun param(name: String): String = params.getValue(name)

    fun userId(): Int = user!!["id"].asInt
}

class Reply(val code: Int, val body: JsonElement, private val type: String = "application/json") {
    fun toResponse(): MockResponse = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", type).setBody(if (type == "application/json") body.toString() else body.asString)

    companion object {
        fun ok(body: JsonElement) = Reply(200, body)

        /** A reply that only says how it went, as BaseResponseModel reads it. */
        fun message(message: String) = ok(JsonObject().apply { addProperty("message", message) })

        fun error(code: Int, message: String) = Reply(code, JsonObject().apply { addProperty("message", message) })

        /** A file of [type] holding [text]. */
        fun file(text: String, type: String) = Reply(200, JsonPrimitive(text), type)
    }
}
