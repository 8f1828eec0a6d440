package app.ui.common.utils

import app.data.local.ContentItem
import app.utils.AppConstants
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import com.google.android.exoplayer2.offline.Download
import com.google.gson.JsonObject

/** Turns content into the stored item and downloads into the JSON the web pages read. */
object DownloadMapper {

    /** The item of content that a page keeps for offline use, stored as downloaded. */
    fun toContentItem(model: ContentBaseModel) = ContentItem(
        model.id.toString(), model.name, model.description, model.status ?: -1, model.contentType?.toString(),
        model.url, -1, model.vidKey, model.durationInMiliSecond
    ).apply {
        setCourseId(model.courseId.toString())
        downloadStatus = AppConstants.DownloadState.FILE_ALREADY_DOWNLOADED.state
    }

    fun toJson(download: Download) = JsonObject().apply {
        addProperty("id", download.request.id)
        addProperty("url", download.request.uri.toString())
        addProperty("state", download.state)
        addProperty("contentType", String(download.request.data))
        addProperty("progress", download.percentDownloaded.coerceAtLeast(0f).toDouble())
    }
}
