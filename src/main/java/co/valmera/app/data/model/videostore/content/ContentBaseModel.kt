package co.valmera.app.data.model.videostore.content

/**
 * One item of a course's content as the content endpoints send it. The video limits use -1 for
 * "no limit".
 */
class ContentBaseModel {
    var id: Int? = null
    var name: String? = null
    var description: String? = null
    var status: Int? = null
    var contentType: Int? = null
    var url: String? = null
    var vidKey: String? = null
    /** As "HH:MM:SS" or "MM:SS". */
    var duration: String? = null
    /**
     * Non-null and 0 by default, unlike the nullable text duration beside it.
     */
    var durationInMiliSecond: Long = 0
    var host: String? = null
    var lastSeek: Long? = null
    var videoCountAvailable: Int? = null
    var videoDurationAvailable: Long? = null
    /**
     * Defaults to -1, so a reply without a limit leaves it unlimited.
     */
    var videoMaxDuration: Long = -1
    var videoMaxCount: Int = -1
    var securedDownloads: Int? = null
    /** The course it belongs to, as a web page hands it over for offline use. */
    var courseId: Int? = null
}
