/*
 * Drives a phone camera through WebRTC and feeds its frames into the given VideoSource.
 * Construction picks a device matching settings.cameraFacing, creates a capturer for it and wires
 * it through a SurfaceTextureHelper to the source's observer. start picks the closest supported
 * size and frame rate for the settings. setSettings and the switchCamera overloads change the
 * format or the device while running, each switch passing facing to device id to a suspended wait
 * on the capturer. When no usable device or format is found, the error is queued to analytics,
 * flushed and thrown.
 */
package live.hms.video.media.tracks

import android.content.Context
import android.util.AndroidException

import kotlinx.coroutines.CompletableDeferred

import live.hms.video.error.ErrorFactory
import live.hms.video.error.ErrorFactory.Action
import live.hms.video.events.AnalyticsEventFactory
import live.hms.video.events.AnalyticsEventsService
import live.hms.video.media.settings.HMSVideoTrackSettings
import live.hms.video.sdk.HMSActionResultListener
import live.hms.video.utils.HMSLogger
import live.hms.video.utils.HmsCameraEnumerator
import live.hms.video.utils.SharedEglContext

import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerationAndroid.CaptureFormat.FramerateRange
import org.webrtc.CameraEnumerationAndroid.getClosestSupportedFramerateRange
import org.webrtc.CameraEnumerationAndroid.getClosestSupportedSize
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.Size
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource

internal class HMSVideoCapturer(context: Context, var source : VideoSource, private var settings : HMSVideoTrackSettings, private val analyticsEventsService: AnalyticsEventsService) : HMSCapturer {

    /**
     * Frames are produced on this named thread using the shared EGL context, so textures can be
     * used with other parts holding that context.
     */
    private val surTexture = SurfaceTextureHelper.create(LOCAL_CAMERA_CAPTURER_THREAD, SharedEglContext.context)
    /**
     * The Camera2-based enumerator is used when the platform supports it, otherwise Camera1; all
     * later device lookups go through this one instance.
     */
    private val enumerator : CameraEnumerator = if (Camera2Enumerator.isSupported(context))
            HmsCameraEnumerator(context) else Camera1Enumerator(false)
    private val capturer : CameraVideoCapturer

    // Currently active camera
    private var currentCameraDeviceId : String = getDeviceId()
    /**
     * Derived from the chosen device rather than copied from settings, and updated only after a
     * successful switch, so the no-argument switchCamera flips relative to the camera actually
     * open. Property initializers run in order, so enumerator must stay declared above the
     * getDeviceId call.
     */
    private var currentCameraFace = if (enumerator.isFrontFacing(currentCameraDeviceId))
        HMSVideoTrackSettings.CameraFacing.FRONT
    else
        HMSVideoTrackSettings.CameraFacing.BACK


    val surfaceTexture : SurfaceTextureHelper
        get() = surTexture

    init {
        // The events handler only logs; errors and disconnects here are not passed to any
        // listener.
        capturer = enumerator.createCapturer(
            currentCameraDeviceId,
            object : CameraVideoCapturer.CameraEventsHandler {
                // Built once at creation, so it keeps naming the first device even after
                // switchCamera.
                val logPrefix = "DeviceName=$currentCameraDeviceId CameraVideoCapturer.CameraEventsHandler."
                override fun onCameraError(description: String?) {
                    HMSLogger.e(TAG, logPrefix + "onCameraError: $description")
                }

                override fun onCameraDisconnected() {
                    HMSLogger.d(TAG, logPrefix + "onCameraDisconnected")
                }

                override fun onCameraFreezed(description: String?) {
                    HMSLogger.d(TAG, logPrefix + "onCameraFreezed: $description")
                }

                override fun onCameraOpening(cameraName: String?) {
                    HMSLogger.d(TAG, logPrefix + "onCameraOpening: $cameraName")
                }

                override fun onFirstFrameAvailable() {
                    HMSLogger.d(TAG, logPrefix + "onFirstFrameAvailable")
                }

                override fun onCameraClosed() {
                    HMSLogger.d(TAG, logPrefix + "onCameraClosed")
                }
            })
        // Must run before startCapture; it links the capturer's output to the VideoSource through
        // the helper's surface.
        capturer.initialize(surTexture, context, source.capturerObserver)
    }

    /**
     * Collects one size and one fps range per supported format, so the lists may hold repeats,
     * then lets WebRTC's helpers pick the nearest. For example, a 1280x720 request with formats
     * 640x480 and 1280x720 yields 1280x720.
     */
    private fun getClosestSizeAndFps(): Pair<Size, FramerateRange> {
        val sizes : MutableList<Size> = mutableListOf()
        val fpsRanges : MutableList<FramerateRange> = mutableListOf()
        // A null format list throws a NullPointerException here instead of the analytics-reported
        // error below.
        enumerator.getSupportedFormats(currentCameraDeviceId)!!
            .forEach { captureFormat ->
                sizes.add(Size(captureFormat.width, captureFormat.height))
                fpsRanges.add(FramerateRange(captureFormat.framerate.min, captureFormat.framerate.max))
            }

        // An empty list makes the closest-match helpers unusable, so the failure is reported and
        // thrown; start and setSettings then throw too.
        if (sizes.isEmpty() || fpsRanges.isEmpty()) {
            val e = ErrorFactory.TracksErrors.CantAccessCaptureDevice(
                Action.TRACK, "camera", "Camera occupied. Sizes was $sizes and fpsRanges are $fpsRanges both must be non-empty.")

            analyticsEventsService
                .queue(AnalyticsEventFactory.videoPublishFail(e))
                .flush()

            throw e
        } else {
            HMSLogger.d(TAG, "[Device=$currentCameraDeviceId] Supported Sizes: $sizes")
            HMSLogger.d(TAG, "[Device=$currentCameraDeviceId] Supported FrameRate Ranges: $fpsRanges")
        }

        val actualSize = getClosestSupportedSize(sizes, settings.resolution.width, settings.resolution.height)
        val actualFps = getClosestSupportedFramerateRange(fpsRanges, settings.maxFrameRate)
        HMSLogger.d(TAG, "[Device=$currentCameraDeviceId] Using Size=$actualSize FrameRate Range=$actualFps")

        return Pair(actualSize, actualFps)
    }

    /**
     * Uses the requested resolution as is, not the closest supported size; fps is in frames per
     * second, not the x1000 range units.
     */
    fun changeInputFps(fps : Int){
        capturer.changeCaptureFormat(settings.resolution.width,settings.resolution.height,fps)
    }

    /**
     * Returns the first device in enumerator order with the wanted facing. Since it also runs
     * during construction, a missing camera makes the constructor throw.
     */
    fun getDeviceId(face : HMSVideoTrackSettings.CameraFacing = settings.cameraFacing) : String {
        return try {
            enumerator.deviceNames.first { name ->
                when (face) {
                    HMSVideoTrackSettings.CameraFacing.FRONT -> enumerator.isFrontFacing(name)
                    HMSVideoTrackSettings.CameraFacing.BACK -> enumerator.isBackFacing(name)
                }
            }
        } catch (e: NoSuchElementException) {
            // Raised by first when no device has the requested facing.
            val error = ErrorFactory.TracksErrors.CantAccessCaptureDevice(
                Action.TRACK, "camera", "No camera device found for $face among ${enumerator.deviceNames.contentToString()}")
            analyticsEventsService
                .queue(AnalyticsEventFactory.videoPublishFail(error))
                .flush()
            throw error
        } catch (e : AndroidException) {
            val error = ErrorFactory.TracksErrors.CantAccessCaptureDevice(
                Action.TRACK, "camera", e.message.toString(), false)
            analyticsEventsService
                .queue(AnalyticsEventFactory.videoPublishFail(error))
                .flush()
            throw error
        }
    }

    /**
     * Reports the requested resolution and max frame rate, not what getClosestSizeAndFps actually
     * chose.
     */
    fun getInputResolution() : Pair<Size, Int> {
        return Pair(Size(settings.resolution.width, settings.resolution.height), settings.maxFrameRate)
    }

    internal suspend fun setSettings(settings: HMSVideoTrackSettings) {
        val existingSettings = this.settings
        // Stored before the checks below, since getClosestSizeAndFps reads this.settings.
        this.settings = settings

        if (settings.resolution != existingSettings.resolution
            || settings.maxFrameRate != existingSettings.maxFrameRate) {
            val (actualSize, actualFps) = getClosestSizeAndFps()

            // The closest supported size and the upper end of the closest fps range are applied,
            // not the raw requested values. Ranges are in fps x 1000: a request for 30 fps that
            // matches a 15000 to 30000 range gives 30.
            capturer.changeCaptureFormat(actualSize.width, actualSize.height, actualFps.max / 1000)
        }

        // Runs after any format change and is awaited, with no listener, so a failed switch is
        // only logged.
        if (settings.cameraFacing != existingSettings.cameraFacing) {
            switchCamera(settings.cameraFacing, null)
        }



    }

    /**
     * Capture starts at the closest supported size and at the upper end of the chosen range
     * divided by 1000.
     */
    override fun start() {
        val (actualSize, actualFps) = getClosestSizeAndFps()

        capturer.startCapture(actualSize.width,actualSize.height,actualFps.max / 1000)
    }

    override fun stop() {
        capturer.stopCapture()
    }

    /**
     * Flips the facing recorded by the last successful switch, not the one in settings.
     */
    suspend fun switchCamera(listener: HMSActionResultListener?) {
        val flipped = when (currentCameraFace) {
            HMSVideoTrackSettings.CameraFacing.FRONT -> HMSVideoTrackSettings.CameraFacing.BACK
            HMSVideoTrackSettings.CameraFacing.BACK -> HMSVideoTrackSettings.CameraFacing.FRONT
        }
        switchCamera(flipped, listener)
    }

    suspend fun switchCamera(facing : HMSVideoTrackSettings.CameraFacing, listener: HMSActionResultListener?) {
        // The facing and device id are stored only once the switch is done, so if getDeviceId
        // throws or the switch fails, the current state is left unchanged.
        val deviceId = getDeviceId(facing)
        switchCamera(deviceId, listener)
    }

    suspend fun switchCamera(deviceId: String, listener: HMSActionResultListener?) {
        // Switching to the device already in use is skipped; the camera asked for is the one in
        // use, so the listener gets onSuccess.
        if (deviceId == currentCameraDeviceId) {
            HMSLogger.w(TAG, "switchCamera: Ignoring request to switch from $currentCameraDeviceId -> $deviceId")
            listener?.onSuccess()
            return
        }
        // Completes with null on success or with the error description on failure
        val deferred = CompletableDeferred<String?>()
        // The capturer reports the result through a callback; the deferred turns it into a
        // suspending wait.
        capturer.switchCamera(object: CameraVideoCapturer.CameraSwitchHandler {
            override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                listener?.onSuccess()
                deferred.complete(null)
            }

            override fun onCameraSwitchError(reason: String) {
                listener?.onError(ErrorFactory.TracksErrors.GenericTrack(Action.TRACK, reason))
                deferred.complete(reason)
            }

        }, deviceId)
        // Suspends until one of the two callbacks completes the deferred.
        val error = deferred.await()
        if (error != null) {
            // The listener was already told through onError; the current device and facing stay as
            // they were.
            HMSLogger.e(TAG, "Implement onAction to be made aware of these. $error")
        } else {
            currentCameraDeviceId = deviceId
            // Any device that is not front-facing is recorded as BACK.
            currentCameraFace = if (enumerator.isFrontFacing(deviceId)) HMSVideoTrackSettings.CameraFacing.FRONT
                else HMSVideoTrackSettings.CameraFacing.BACK
        }
    }

    companion object {
        /**
         * Name of the thread the surface texture helper delivers frames on.
         */
        private const val LOCAL_CAMERA_CAPTURER_THREAD = "local-camera-capturer-thread"
        const val TAG = "HMSVideoCapturer"
    }
}
