package live.hms.video.plugin.video

import live.hms.video.sdk.HMSPluginResultListener
import org.webrtc.VideoFrame

enum class HMSVideoPluginType { TRANSFORM }

/**
 * A plugin that works on each camera frame before it is sent: skipProcessing = true skips the
 * plugin's heavy step (e.g. segmentation) for that frame.
 */
interface HMSVideoPlugin {
    fun getName(): String

    fun getPluginType(): HMSVideoPluginType

    fun init()

    fun isSupported(): Boolean

    /**
     * listener gets the output frame and the times. skipProcessing true skips only the heavy step,
     * and only for this frame.
     */
    fun processVideoFrame(input: VideoFrame, listener: HMSPluginResultListener?, skipProcessing: Boolean?)

    fun stop()
}
