package co.valmera.app.data.model.videostore.overview

/** The reply to liking or unliking a course; status 1 when the user likes it. */
class LikeResponseModel {
    /**
     * The message is read even when data is absent.
     */
    var message: String? = null
    var data: Data? = null

    class Data {
        /**
         * Nullable, so a missing status stays distinct from 0.
         */
        var status: Int? = null
    }
}
