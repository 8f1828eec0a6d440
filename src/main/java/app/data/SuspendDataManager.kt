package app.data

import co.valmera.app.data.model.hms.responseModel.HmsStreamUrlResponse
import com.google.gson.JsonObject
import retrofit2.Response

/**
 * The members of [DataManager] that suspend: a Java interface cannot declare them for Kotlin.
 */
interface SuspendDataManager {

    // Live class

    /** The conference's stream URL (a non-2xx reply leaves the body null). */
    suspend fun getHmsStreamUrl(token: String?, body: JsonObject, url: String): Response<HmsStreamUrlResponse>
}
