package co.valmera.app.data.remote.config

/**
 * Where the app's backend and chat socket are, and the organisation the app is built for.
 * Each is a setting: a system property of that name, or the default, which points at this machine.
 */
object ApiConfig {
    private var baseUrl: String = setting("valmera.baseUrl", "http://127.0.0.1:8080")

    var socketUrl: String = setting("valmera.socketUrl", "http://127.0.0.1:8081")

    private val orgId: Int = setting("valmera.orgId", "1").toInt()
    private val orgCode: String = setting("valmera.orgCode", "valmera")

    private fun setting(name: String, default: String): String = System.getProperty(name) ?: default

    /** The backend's address, without a trailing slash. */
    fun getBaseUrl(): String = baseUrl

    fun setBaseUrl(url: String) {
        baseUrl = url.trimEnd('/')
    }

    fun orgId(): Int = orgId

    fun orgCode(): String = orgCode

    // Live class

    private val appVersionCode: String = setting("valmera.appVersionCode", "1")

    /** The app's version code, which the live class's join request carries. */
    fun getAppVersionCode(): String = appVersionCode
}
