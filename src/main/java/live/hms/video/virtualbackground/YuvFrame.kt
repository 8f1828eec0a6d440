package live.hms.video.virtualbackground

import android.graphics.Bitmap
import org.webrtc.VideoFrame

/**
 * A video frame as an ARGB bitmap of its size: its I420 planes to NV21, then to colours.
 * processingFlags 0 (the only value used) takes the whole frame as it is.
 */
internal class YuvFrame(videoFrame: VideoFrame, processingFlags: Int, val timestamp: Long) {
    val bitmap: Bitmap?

    init {
        // toI420 hands back a buffer that must be released, and the finally block does so even
        // when the conversion throws.
        val i420 = videoFrame.buffer.toI420()!!
        try {
            val width = i420.width
            val height = i420.height
            // The strides go in with the planes because a row can be wider than width.
            val nv21 = HMSVBUtils.fastI420ToYuvImage(
                arrayListOf(i420.dataY, i420.dataU, i420.dataV),
                arrayListOf(i420.strideY, i420.strideU, i420.strideV), width, height
            ).yuvData
            // For example, a 640 x 480 frame gives 307200 ARGB pixels.
            bitmap = Bitmap.createBitmap(HMSVBUtils.yuv2rgb(nv21, width, height), width, height, Bitmap.Config.ARGB_8888)
        } finally {
            i420.release()
        }
    }
}
