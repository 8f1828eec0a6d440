package live.hms.video.media.tracks

import org.webrtc.Size
import org.webrtc.SurfaceTextureHelper

/** A track of the room: its id, and its source ("regular" for a camera, "screen" for a screenshare). */
open class HMSTrack(val trackId: String, val source: String) {
    /**
     * For example "HMSRemoteVideoTrack[abc]". It uses the runtime class, so each subclass tags
     * itself.
     */
    fun getTAG() = "${javaClass.simpleName}[$trackId]"

    override fun toString() = "${getTAG()} source=$source"
}

/** A video track; a degraded one has its video paused to spare a poor network. */
open class HMSVideoTrack(trackId: String, source: String) : HMSTrack(trackId, source) {
    /**
     * A new track starts not degraded, and only setDegraded changes it.
     */
    private var degraded = false

    val isDegraded: Boolean
        get() = degraded

    fun setDegraded(value: Boolean) {
        degraded = value
    }
}

/** A video track another peer publishes and this device subscribes to. */
class HMSRemoteVideoTrack(trackId: String, source: String) : HMSVideoTrack(trackId, source)

/** This device's camera track, fed by its capturer. */
class HMSLocalVideoTrack internal constructor(trackId: String, private val capturer: HMSVideoCapturer) :
    HMSVideoTrack(trackId, "regular") {

    /**
     * Null while the capturer reports no input. The Int is the frame rate.
     */
    val inputResolutionAndFps: Pair<Size, Int>?
        get() = capturer.getInputResolution()

    val textureHelper: SurfaceTextureHelper?
        get() = capturer.surfaceTexture
}

/** What a local track starts when it is unmuted and stops when it is muted. */
internal interface HMSCapturer {
    fun start()

    fun stop()
}
