package live.hms.video.media.settings

/**
 * For example, 640 by 480.
 */
data class HMSVideoResolution(val width: Int, val height: Int)

/** What the local camera track asks of the camera. */
class HMSVideoTrackSettings(
    val resolution: HMSVideoResolution,
    val maxFrameRate: Int,
    val cameraFacing: CameraFacing
) {
    /**
     * Which camera the track opens.
     */
    enum class CameraFacing { FRONT, BACK }
}
