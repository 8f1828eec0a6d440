package edu.evvovex.app.helpers

object VideoConstants {
    /** How a video is played: the YouTube player for YOUTUBE and YOUTUBE_HTML, the app's player otherwise. */
    enum class VideoType(val type: String) {
        /**
         * The strings compared against a video's type; YOUTUBE_LIVE is not one isYoutubeType
         * accepts.
         */
        YOUTUBE("YOUTUBE"), YOUTUBE_HTML("YOUTUBE_HTML"), YOUTUBE_LIVE("YOUTUBE_LIVE")
    }
}
