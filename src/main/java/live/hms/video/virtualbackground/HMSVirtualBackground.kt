/*
 * Replaces the background of local camera frames with a chosen bitmap, as a video transform
 * plugin. processVideoFrame turns each frame into a bitmap. ML Kit selfie segmentation and
 * compositing then run later on the main looper. Meanwhile the SurfaceTextureHelper thread uploads
 * the latest composited bitmap into an OpenGL texture and emits it as a new frame. The two threads
 * share processedOutputBitmap, guarded by this instance's lock. init must run before stop, which
 * closes the segmenter that init creates; without init, no segmentation is ever posted.
 */
package live.hms.video.virtualbackground

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.Segmenter
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions

import live.hms.video.plugin.video.HMSVideoPlugin
import live.hms.video.plugin.video.HMSVideoPluginType
import live.hms.video.sdk.HMSPluginResultListener
import live.hms.video.sdk.HMSSDK
import live.hms.video.sdk.ProcessTimeVariables
import live.hms.video.utils.HMSLogger

import org.webrtc.SurfaceTextureHelper
import org.webrtc.TextureBufferImpl
import org.webrtc.ThreadUtils
import org.webrtc.VideoFrame
import org.webrtc.YuvConverter

class HMSVirtualBackground(
    private val hmsSdk: HMSSDK,
    private var imageBitmap: Bitmap
) : HMSVideoPlugin {
    /**
     * Wraps the output texture for the converter; it is rebuilt by initialize whenever the frame
     * size changes.
     */
    private var inputBuffer: VideoFrame.TextureBuffer? = null
    private var surfTextureHelper: SurfaceTextureHelper? = null

    /**
     * Set by checkSupportedResolution and zeroed by stop; nothing else here reads them.
     */
    private var originalWidth = 0
    private var originalHeight = 0
    private var originalFps = 0

    private var inputWidth = 0
    private var inputHeight = 0

    private var inputFrameBitmap: Bitmap? = null
    /**
     * Holds the composited result at input size. It is drawn into on the main thread and uploaded
     * on the GL thread.
     */
    private var processedOutputBitmap: Bitmap? = null

    private var processHandler: Handler? = null

    /**
     * Latest mask bitmap, replaced on every successful segmentation.
     */
    private var segmentedBitmap: Bitmap? = null
    private var yuvFrame: YuvFrame? = null

    private val yuvConverter = YuvConverter()

    /**
     * Width over height of the input frame, used to crop the background; 640x480 gives 1.333.
     */
    private var imageAspectRatio = 1f
    /**
     * Shared between composite draws; each use sets and then clears its xfermode.
     */
    private val paint = Paint()

    // This instance's output texture, made on the SurfaceTextureHelper thread with the first frame.
    private val textures: IntArray = IntArray(1)

    companion object {
        const val TAG = "HMSVirtualBackground"

        // Mutable, so isSupported compares against whatever value it holds at call time.
        var MIN_API_LEVEL = 21
    }

    private val HMSVIDEOPLUGIN_NAME = "@100mslive/hms-virtual-background"

    private lateinit var segmenter: Segmenter

    override fun getName(): String {
        return HMSVIDEOPLUGIN_NAME
    }

    override fun getPluginType(): HMSVideoPluginType {
        return HMSVideoPluginType.TRANSFORM
    }

    override fun init() {
        // Selfie segmenter options in stream mode.
        val options = SelfieSegmenterOptions.Builder()
            .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
            .build()
        segmenter = Segmentation.getClient(options)

        // Segmentation callbacks and compositing run on the main thread through this handler.
        processHandler = Handler(Looper.getMainLooper())
    }

    override fun isSupported(): Boolean {
        if (Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
            return checkSupportedResolution()
        }
        return false
    }

    private fun checkSupportedResolution(): Boolean {
        // With no local peer or track, this is null and the plugin reports itself unsupported.
        val resolutions = hmsSdk.getLocalPeer()?.videoTrack?.inputResolutionAndFps
        if (resolutions == null) {
            return false
        }
        originalWidth = resolutions.first.width
        originalHeight = resolutions.first.height
        originalFps = resolutions.second.toInt()

        // Rejects only when both sides reach 720: 1280x720 fails, while 640x480 and 720x480 pass.
        if (originalHeight >= 720 && originalWidth >= 720) {
            HMSLogger.e(
                TAG,
                "Not supporting this resolution for Virtual Background ${resolutions.first}"
            )
            return false
        }
        return true
    }

    override fun processVideoFrame(
        input: VideoFrame,
        listener: HMSPluginResultListener?,
        skipProcessing: Boolean?
    ) {
        val startTime = System.currentTimeMillis()

        // Looked up once and cached; if the track has no helper yet, the !! below throws for its
        // handler.
        if (surfTextureHelper == null) {
            surfTextureHelper = hmsSdk.getLocalPeer()?.videoTrack?.textureHelper
        }
        // The texture is made on the helper thread, whose GL context uploads into it.
        if (textures[0] == 0) {
            ThreadUtils.invokeAtFrontUninterruptibly(surfTextureHelper!!.handler, Runnable { GLES20.glGenTextures(1, textures, 0) })
        }

        // Builds a new converter object and bitmap for every incoming frame.
        yuvFrame = YuvFrame(input, 0, input.timestampNs)
        this.inputFrameBitmap = yuvFrame!!.bitmap!!
        // Cheap when the size is unchanged; it only rebuilds buffers when the dimensions differ.
        initialize(this.inputFrameBitmap!!.width, this.inputFrameBitmap!!.height)
        // Segmentation and compositing run later on the main looper, so the texture uploaded below
        // usually holds the result of an earlier frame, not this one. This frame's bitmap goes with
        // them, so its mask is laid over it and not over a newer frame.
        val frameBitmap = this.inputFrameBitmap!!
        processHandler?.post {
            // skipProcessing must be non-null or this throws on the main thread.
            if (!skipProcessing!! && !frameBitmap.isRecycled) {
                val image = InputImage.fromBitmap(frameBitmap, 0)
                process(image, frameBitmap, listener, startTime)
            }
        }
        // Runs for every frame, even when processing is skipped, so frames keep flowing with the
        // last composite.
        drawOutputBitmapOnFrame(input.timestampNs, listener, startTime)
    }

    /**
     * Change the background on the go
     */
    fun setBackground(bitmap: Bitmap): Unit {
        imageBitmap = bitmap
    }

    private fun process(
        image: InputImage,
        frameBitmap: Bitmap,
        listener: HMSPluginResultListener?,
        startTime: Long
    ) {
        segmenter.process(image)
            .addOnSuccessListener { segmentationMask ->
                val mask = segmentationMask.buffer
                val maskWidth = segmentationMask.width
                val maskHeight = segmentationMask.height

                // The mask is read from position zero.
                mask.rewind()

                // A zero-sized mask is logged and dropped, leaving the previous output in place.
                if (maskWidth > 0 && maskHeight > 0) {
                    val maskPixels = HMSVBUtils.maskColorsFromByteBuffer(
                        mask, maskWidth, maskHeight
                    )
                    val bmp = Bitmap.createBitmap(
                        maskPixels,
                        maskWidth,
                        maskHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    segmentedBitmap = bmp

                    // Compositing needs the output bitmap that initialize creates for the first
                    // frame.
                    if (processedOutputBitmap != null) {
                        compositeOperation(frameBitmap)
                    }
                    // Measured from frame arrival, so it includes the wait on the main looper as
                    // well as segmentation.
                    ProcessTimeVariables.timeTakenWithML =
                        System.currentTimeMillis() - startTime
                    listener?.onTimeTaken(ProcessTimeVariables)
                } else {
                    HMSLogger.i(TAG, "Invalid segmentation mask, returning...")
                }
            }
            .addOnFailureListener { e ->
                HMSLogger.e("App", e.message.toString())
            }
            .addOnCompleteListener {
            }
    }

    @Synchronized
    private fun compositeOperation(frameBitmap: Bitmap) {
        // Draws into the same bitmap the GL thread uploads; both hold this instance's lock, as
        // initialize() does to recycle it.
        val canvas = Canvas(processedOutputBitmap!!)

        // Mirror the output horizontally.
        canvas.scale(-1f, 1f, (processedOutputBitmap!!.width) / 2f, (processedOutputBitmap!!.height) / 2f)

        // Create modified bitmap, by applying color mask.
        val composite = Bitmap.createBitmap(
            frameBitmap.width,
            frameBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        // The mask is drawn first so the next draw has an alpha to combine with.
        val maskCanvas = Canvas(composite)
        maskCanvas.drawBitmap(segmentedBitmap!!, 0f, 0f, null)
        // With SRC_IN, the frame pixels survive only where the mask bitmap has alpha, scaled by
        // that alpha; elsewhere the composite stays transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        maskCanvas.drawBitmap(frameBitmap, 0f, 0f, paint)
        paint.xfermode = null

        // The background fills the whole output first, replacing the previous result, so the
        // person can be layered on top.
        fitImageToBackground(canvas)

        // Draws image with background replaced.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        canvas.drawBitmap(composite, 0f, 0f, paint)

        // Reset xfermode mode.
        paint.xfermode = null

        paint.style = Paint.Style.STROKE
        // The composite is allocated per call, so it is released at once rather than left for
        // garbage collection.
        composite.recycle()
    }

    private fun fitImageToBackground(canvas: Canvas) {
        // Crop the background image to the aspect ratio of the input frame.
        var imageBitmapWidth: Int
        var imageBitmapHeight: Int
        var offsetX: Int
        var offsetY: Int

        // Example: a 1920x1080 background (1.78) against a 640x480 frame (1.33) takes the else
        // branch. It crops 1440x1080 starting at offsetX 240. A 1000x2000 background (0.5) takes
        // this branch instead, cropping 1000x750 at offsetY 625.
        val bitmapAR = imageBitmap.width.toFloat() / imageBitmap.height
        if (bitmapAR < imageAspectRatio) {
            imageBitmapWidth = imageBitmap.width
            // The full width is kept and the height is cut to the frame's ratio, centred
            // vertically.
            imageBitmapHeight = (imageBitmap.width / imageAspectRatio).toInt()
            offsetX = 0
            offsetY = (imageBitmap.height - imageBitmapHeight) / 2
        } else {
            imageBitmapHeight = imageBitmap.height
            // The full height is kept and the width is cut to the frame's ratio, centred
            // horizontally.
            imageBitmapWidth = (imageBitmap.height * imageAspectRatio).toInt()
            offsetX = ((imageBitmap.width - imageBitmapWidth) / 2)
            offsetY = 0
        }

        // Draw background bitmap onto the canvas.
        canvas.drawBitmap(
            imageBitmap,
            Rect(
                offsetX,
                offsetY,
                offsetX + imageBitmapWidth,
                offsetY + imageBitmapHeight
            ),
            RectF(
                0f,
                0f,
                (processedOutputBitmap!!.width).toFloat(),
                (processedOutputBitmap!!.height).toFloat()
            ),
            null
        )
    }

    private fun drawOutputBitmapOnFrame(timestampNs: Long, listener: HMSPluginResultListener?, startTime: Long) {
        // Without an output bitmap or a helper thread, nothing is emitted for this frame.
        if (processedOutputBitmap == null || surfTextureHelper?.handler == null) return
        surfTextureHelper?.handler?.post {
            // Filter and upload apply to the output texture, textures[0].
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_NEAREST
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_NEAREST
            )
            // `this` here is the plugin instance, so the upload cannot overlap compositing or the
            // bitmap being recycled in initialize.
            synchronized(this) {
                processedOutputBitmap?.let {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, it, 0)
                }
            }
            // The converter reads the texture wrapped by inputBuffer, so the emitted buffer
            // carries whatever was last uploaded.
            val buffer = yuvConverter.convert(inputBuffer)
            // The original timestamp is kept, and the frame is tagged with rotation 180.
            listener?.onOutputResult(VideoFrame(buffer, 180, timestampNs))
            ProcessTimeVariables.timeTakenWithoutML = System.currentTimeMillis() - startTime
            listener?.onTimeTaken(ProcessTimeVariables)
        }
    }

    /**
     * Holds the instance lock so the GL thread never uploads a bitmap that is being recycled here.
     */
    @Synchronized
    private fun initialize(inp_width: Int, inp_height: Int) {
        // Example: 640x480 frames after 320x240 frames trigger a rebuild; repeated 640x480 frames
        // do nothing.
        if (inputWidth != inp_width || inputHeight != inp_height) {
            inputWidth = inp_width
            inputHeight = inp_height

            // This will change aspect ratio if required.
            imageAspectRatio = inputWidth.toFloat() / inputHeight

            // Recycle the bitmap if not null.
            processedOutputBitmap?.recycle()

            // The old wrapper is released before it is replaced, so only one buffer refers to the
            // texture.
            inputBuffer?.release()

            // The buffer wraps textures[0] as RGB with an identity transform and converts on the
            // helper thread. It has no release callback.
            inputBuffer = TextureBufferImpl(
                inputWidth, inputHeight, VideoFrame.TextureBuffer.Type.RGB, textures[0],
                Matrix(), surfTextureHelper!!.handler, yuvConverter, null
            )

            processedOutputBitmap = Bitmap.createBitmap(
                inputWidth, inputHeight,
                Bitmap.Config.ARGB_8888
            )
        }
    }

    /**
     * Closing the segmenter requires init to have run, since segmenter is lateinit.
     */
    override fun stop() {
        originalHeight = 0
        originalWidth = 0
        originalFps = 0
        segmenter.close()
    }
}
