package co.valmera.app.data.model.chatV2.events

import com.google.gson.JsonObject

/** The progress of an offline download: {"progress": {"id", "url", "state", "contentType", "progress"}}. */
class OfflineDownloadProgressSocketEvent(val response: JsonObject?) : BaseSocketEvent()
