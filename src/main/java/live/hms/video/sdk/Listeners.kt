package live.hms.video.sdk

import live.hms.video.error.HMSException
import org.webrtc.VideoFrame

/** Told how an action the app asked for ended. */
interface HMSActionResultListener {
    fun onSuccess()

    fun onError(error: HMSException)
}

/** Gets a video plugin's output frames and how long they took. */
interface HMSPluginResultListener {
    fun onOutputResult(frame: VideoFrame)

    /**
     * times is the one shared ProcessTimeVariables object, so a later frame may change its values.
     * Copy them if they must be kept.
     */
    fun onTimeTaken(times: ProcessTimeVariables)
}

/** The last frame's processing times in ms, with and without the segmentation. */
object ProcessTimeVariables {
    /**
     * 0 until a frame sets it.
     */
    var timeTakenWithML: Long = 0
    var timeTakenWithoutML: Long = 0
}
