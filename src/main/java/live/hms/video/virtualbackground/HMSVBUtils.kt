/*
 * Stateless helpers for a virtual background pipeline. They convert frames between YUV layouts
 * (camera YUV_420_888 images, I420 planes, NV21 byte arrays) and RGB bitmaps or int pixel arrays,
 * turn a float segmentation mask into ARGB colours, and resize, blend or compress data. Each
 * function works only on its arguments; the only shared values are the two constants. Internally,
 * i420ToYuvImage falls back to fastI420ToYuvImage, toByteBuffer uses toByteArray, and overlay uses
 * blendChannelOverlay. Callers should expect side effects on inputs: convertToMutable recycles its
 * input bitmap, and several methods move the positions of the ByteBuffers they are given.
 */
package live.hms.video.virtualbackground

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.YuvImage
import android.media.Image
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ReadOnlyBufferException
import java.nio.channels.FileChannel
import java.util.zip.Deflater

import org.webrtc.JavaI420Buffer
import org.webrtc.VideoFrame
import org.webrtc.YuvHelper

internal object HMSVBUtils {
    private const val TAG = "VBUtils"
    /**
     * A mask value must be strictly greater than this to count as foreground, so a confidence of
     * exactly 0.9 is treated as background.
     */
    private const val FOREGROUND_THRESHOLD: Double = 0.9

    /**
     * Reads mWidth*mHeight floats in the buffer's own byte order, starting at its current position
     * and advancing it 4 bytes per pixel, so at least 4*w*h bytes must remain. Output is row-major
     * in mask order, and only alpha carries the decision: a confidence of 0.95 gives opaque cyan,
     * and 0.5 gives fully transparent cyan.
     */
    fun maskColorsFromByteBuffer(
        segmentationMask: ByteBuffer,
        mWidth: Int,
        mHeight: Int
    ): IntArray {
        val colors = IntArray(mWidth * mHeight)
        for (i in 0 until mWidth * mHeight) {
            val foregroundConfidence = segmentationMask.getFloat()
            if (foregroundConfidence > FOREGROUND_THRESHOLD) {
                colors[i] = Color.argb(255, 0, 255, 255)
            } else {
                colors[i] = Color.argb(0, 0, 255, 255)
            }
        }
        return colors
    }

    /**
     * Copies the crop rectangle of a YUV_420_888 image into NV21 layout: the full Y plane, then
     * interleaved V/U samples. YUV_420_888 reports 12 bits per pixel, so a 640x480 crop needs
     * 640*480*12/8 = 460800 bytes.
     */
    fun imageToByteBuffer(image: Image): ByteBuffer? {
        val crop = image.cropRect
        val width = crop.width()
        val height = crop.height()
        val planes = image.planes
        val rowData = ByteArray(planes[0].rowStride)
        val bufferSize = width * height * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8

        val output = ByteBuffer.allocateDirect(bufferSize)
        var channelOffset = 0
        var outputStride = 0

        for (planeIndex in 0..2) {
            if (planeIndex == 0) {
                channelOffset = 0
                outputStride = 1
            } else if (planeIndex == 1) {
                // Plane 1 is U. Starting one byte past the Y plane with an output stride of 2 puts
                // U on the odd positions, while V (plane 2) fills the even ones from w*h, giving
                // NV21's V,U order.
                channelOffset = width * height + 1
                outputStride = 2
            } else if (planeIndex == 2) {
                channelOffset = width * height
                outputStride = 2
            }

            val buffer = planes[planeIndex].getBuffer()
            val rowStride = planes[planeIndex].getRowStride()
            val pixelStride = planes[planeIndex].getPixelStride()
            // Chroma planes are subsampled by two in both directions, so the plane size and the
            // crop origin are halved for them.
            val shift = if (planeIndex == 0) 0 else 1
            val w = width shr shift
            val h = height shr shift
            // Moves to the crop's top-left sample inside this plane, taking that plane's row and
            // pixel strides into account.
            buffer.position(rowStride * (crop.top shr shift) + pixelStride * (crop.left shr shift))
            for (row in 0 until h) {
                var length: Int
                // When both source and destination are tightly packed, a whole row is copied with
                // one bulk read.
                if (pixelStride == 1 && outputStride == 1) {
                    length = w
                    buffer[output.array(), channelOffset, length]
                    channelOffset += length
                } else {
                    // Reads only up to the last sample of the row, not a full rowStride. For
                    // example, w=320 with pixelStride=2 reads 639 bytes; every pixelStride-th byte
                    // is then picked out.
                    length = (w - 1) * pixelStride + 1
                    buffer[rowData, 0, length]
                    for (col in 0 until w) {
                        output.array()[channelOffset] = rowData[col * pixelStride]
                        channelOffset += outputStride
                    }
                }
                // Skips the row padding before the next row. It is not done after the last row,
                // where the plane may end right after the final sample.
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length)
                }
            }
        }
        return output
    }

    /**
     * Returns the input itself when its longer side already fits. Otherwise it scales so the
     * longer side equals maxLength and keeps the aspect ratio, without filtering. For example,
     * 1080x1920 with maxLength 640 gives aspect 0.5625 and a 360x640 result. Square bitmaps take
     * the height branch. Any exception during scaling returns the unscaled source.
     */
    fun resizeBitmap(source: Bitmap, maxLength: Int): Bitmap {
        try {
            if (source.getHeight() >= source.getWidth()) {
                if (source.getHeight() <= maxLength) {
                    return source
                }
                val aspectRatio = source.getWidth().toDouble() / source.getHeight().toDouble()
                return Bitmap.createScaledBitmap(
                    source, (maxLength * aspectRatio).toInt(), maxLength, false
                )
            }
            if (source.getWidth() <= maxLength) {
                return source
            }
            val aspectRatio = source.getHeight().toDouble() / source.getWidth().toDouble()
            return Bitmap.createScaledBitmap(
                source, maxLength, (maxLength * aspectRatio).toInt(), false
            )
        } catch (e: Exception) {
            return source
        }
    }

    /**
     * Deflates with maximum compression in the zlib format that Deflater produces by default.
     * Output is drained in 4 KB chunks until the stream reports it is finished. An exception while
     * deflating is swallowed, so the bytes written up to that point are returned. end() frees the
     * native compressor in every case.
     */
    fun compressByteArray(source: ByteArray): ByteArray {
        val compressor = Deflater()
        compressor.setLevel(Deflater.BEST_COMPRESSION)
        compressor.setInput(source)
        compressor.finish()
        val bos = ByteArrayOutputStream()

        val buffer = ByteArray(1024 * 4)
        try {
            while (!compressor.finished()) {
                val size = compressor.deflate(buffer)
                bos.write(buffer, 0, size)
            }
        } catch (e: Exception) {
        } finally {
            compressor.end()
            try {
                bos.close()
            } catch (e: Exception) {
            }
        }
        return bos.toByteArray()
    }

    /**
     * Converts YUV bytes to an ARGB_8888 bitmap with the RenderScript YUV-to-RGB intrinsic, which
     * takes its input as NV21 in a U8 allocation. So bytes is expected to hold width*height*3/2
     * NV21 bytes. A new RenderScript context is created and destroyed on every call.
     */
    fun yuvByteArrayToBitmap(
        bytes: ByteArray,
        width: Int,
        height: Int,
        context: Context
    ): Bitmap {
        val rs: RenderScript = RenderScript.create(context)

        // Creating allocation for storing Y+U+V data
        val yuvAllocation = Type.Builder(rs, Element.U8(rs)).setX(bytes.size).create().let {
            Allocation.createTyped(rs, it, Allocation.USAGE_SCRIPT)
        }

        // Creating type for storing RGBA values
        val rgba = Type.Builder(rs, Element.RGBA_8888(rs))
            .setX(width)
            .setY(height)
            .create()
            .let { Allocation.createTyped(rs, it, Allocation.USAGE_SCRIPT) }

        // Copying Y + U + V data to the buffer, storing the data in YUV color space
        yuvAllocation.copyFrom(bytes)

        // Gets a reference to the class of RS, used for converting the YUV image to RGB
        val script = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs))

        // Setting the buffer as an input to script
        script.setInput(yuvAllocation)

        // Please refer to the RenderScript documentation to understand what each method does
        script.forEach(rgba)

        // Creates a bitmap object of the width and height of the resulting image
        // This will be filled with the data from "rgba" allocation (above)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Works because the bitmap and the RGBA allocation were both created with the same width
        // and height.
        rgba.copyTo(bitmap)

        // Destroying the buffers & RenderScript object
        yuvAllocation.destroy()
        rgba.destroy()
        script.destroy()
        rs.destroy()

        return bitmap
    }

    /**
     * Copies the pixels into a memory-mapped temporary file, recycles the input, and rebuilds a
     * new bitmap of the same size and config from the file. The new bitmap is mutable because it
     * comes from createBitmap. The input is always recycled once the copy succeeds, so callers
     * must not touch imgIn afterwards. If opening or mapping the file fails, the original bitmap
     * is returned unchanged. The input must have a non-null config.
     */
    fun convertToMutable(imgIn: Bitmap): Bitmap {
        var resBitmap = imgIn

        try {
            val pageFile =
                File.createTempFile("temp", ".tmp")
            val randomAccessFile = RandomAccessFile(pageFile, "rw")
            val width = imgIn.width
            val height = imgIn.height
            val imgType = imgIn.getConfig()
            val channel = randomAccessFile.getChannel()
            // The mapped region is rowBytes*height, which is exactly the number of bytes
            // copyPixelsToBuffer writes for this bitmap.
            val pageBuffer = channel.map(
                FileChannel.MapMode.READ_WRITE, 0,
                (imgIn.rowBytes * height).toLong()
            )
            imgIn.copyPixelsToBuffer(pageBuffer)
            // Recycle Bitmap if possible
            imgIn.recycle()
            System.gc()

            resBitmap = Bitmap.createBitmap(width, height, imgType!!)

            // copyPixelsToBuffer left the position at the end, so it is rewound before reading the
            // pixels back.
            pageBuffer.position(0)
            resBitmap.copyPixelsFromBuffer(pageBuffer)
            channel.close()
            randomAccessFile.close()
            pageFile.delete()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return resBitmap
    }


    /**
     * Writes an ARGB bitmap into an existing I420 buffer using integer BT.601 studio-range
     * coefficients. If the sizes differ it returns without writing anything. Chroma comes from the
     * top-left pixel of each 2x2 block and is not averaged. Even rows read pixels in pairs (i and
     * i+1), so the width is expected to be even. Worked example: white (255,255,255) gives y =
     * (220*255 shr 8) + 16 = 235, and u = v = 128 because each chroma coefficient row sums to
     * zero.
     */
    fun bitmapToI420(
        src: Bitmap,
        dest: JavaI420Buffer
    ) {
        val w = src.getWidth()
        val h = src.getHeight()
        val outputWidth = dest.getWidth()
        val outputHeight = dest.getHeight()

        if ((w != outputWidth) || (h != outputHeight)) {
            return
        }

        val yStride = dest.getStrideY()
        val uStride = dest.getStrideU()
        val vStride = dest.getStrideV()
        val yBuffer = dest.getDataY()
        val uBuffer = dest.getDataU()
        val vBuffer = dest.getDataV()

        for (j in 0 until h) {
            val yRealJ = j * yStride
            if (j % 2 == 0) {
                // Two luma rows share one chroma row, so chroma row j/2 is filled only on even j.
                val uvRealJ = j shr 1
                val uRealJ = uvRealJ * uStride
                val vRealJ = uvRealJ * vStride

                var i = 0
                while (i < w) {
                    // Sampling point, for YUV420 uv is half to y, so like the 0.0 0.2 0.4 / 0.1 0.3 0.5 sampling
                    // y continuously sampling, uv is the opposite
                    var rgb = src.getPixel(i, j)
                    var R = (rgb shr 16) and 255
                    var G = (rgb shr 8) and 255
                    var B = rgb and 255
                    val y = ((R * 66 + G * 129 + B * 25) shr 8) + 16
                    val u = ((R * -38 + G * -74 + B * 112) shr 8) + 128
                    val v = ((R * 112 + G * -94 + B * -18) shr 8) + 128
                    yBuffer.put(i + yRealJ, y.toByte())
                    // Horizontal chroma index i/2: pixels 0 and 1 both map to chroma column 0.
                    uBuffer.put((i shr 1) + uRealJ, u.toByte())
                    vBuffer.put((i shr 1) + vRealJ, v.toByte())

                    // Y should be 0.0 0.2 0.4 ... so this is continuously sample again
                    rgb = src.getPixel(i + 1, j)
                    R = (rgb shr 16) and 255
                    G = (rgb shr 8) and 255
                    B = rgb and 255
                    val y1 = ((R * 66 + G * 129 + B * 25) shr 8) + 16
                    yBuffer.put(i + 1 + yRealJ, y1.toByte())

                    i += 2
                }
            } else {
                // Odd rows only carry Y samples
                for (i in 0 until w) {
                    val rgb = src.getPixel(i, j)
                    val R = (rgb shr 16) and 255
                    val G = (rgb shr 8) and 255
                    val B = rgb and 255
                    val y = ((R * 66 + G * 129 + B * 25) shr 8) + 16
                    yBuffer.put(i + yRealJ, y.toByte())
                }
            }
        }
    }

    /**
     * Decodes NV21 into opaque ARGB ints using fixed-point arithmetic with 10 fractional bits;
     * 1192 is roughly 1.164*1024. The rgb array must hold width*height entries.
     */
    fun decodeYUV420SP(
        rgb: IntArray,
        yuv420sp: ByteArray,
        width: Int,
        height: Int
    ) {
        val frameSize = width * height
        var j = 0
        var yp = 0
        while (j < height) {
            // Points at the interleaved chroma row for luma row j. Rows j and j+1 share it because
            // j shr 1 is the same for both.
            var uvp = frameSize + (j shr 1) * width
            var u = 0
            var v = 0
            var i = 0
            while (i < width) {
                // Removes the studio-range luma offset; luma values below 16 are clamped to black.
                var y = (0xff and yuv420sp[yp].toInt()) - 16
                if (y < 0) y = 0
                // A new V,U pair is read on even columns only, so each pair covers two horizontal
                // pixels.
                if ((i and 1) == 0) {
                    v = (0xff and yuv420sp[uvp++].toInt()) - 128
                    u = (0xff and yuv420sp[uvp++].toInt()) - 128
                }
                val y1192 = 1192 * y
                var r = (y1192 + 1634 * v)
                var g = (y1192 - 833 * v - 400 * u)
                var b = (y1192 + 2066 * u)
                // 262143 is 2^18-1: the 10 fractional bits plus 8 integer bits, so after clamping
                // each channel fits in 8 bits once shifted.
                r = if (r < 0) 0 else if (r > 262143) 262143 else r
                g = if (g < 0) 0 else if (g > 262143) 262143 else g
                b = if (b < 0) 0 else if (b > 262143) 262143 else b
                // Each shift moves bits 10-17 into the channel's byte. For example, y=235 with
                // neutral chroma gives r = 1192*219 = 261048, which becomes red 254.
                rgb[yp] = -0x1000000 or (r shl 6 and 0xff0000) or
                        (g shr 2 and 0xff00) or
                        (b shr 10 and 0xff)
                ++i
                ++yp
            }
            ++j
        }
    }

    /**
     * Returns null when the asset cannot be opened (the IOException is ignored) or when
     * BitmapFactory cannot decode it.
     */
    fun getBitmapFromAsset(context: Context, filename: String): Bitmap? {
        val assetManager: AssetManager = context.getAssets()
        var istr: InputStream
        var bitmap: Bitmap? = null
        try {
            istr = assetManager.open(filename)
            bitmap = BitmapFactory.decodeStream(istr)
            istr.close()
        } catch (ignored: IOException) {
        }
        return bitmap
    }

    /**
     * Fits the bitmap inside dstWidth x dstHeight while keeping its aspect ratio, so the result
     * matches one target side and is smaller or equal on the other. For example, 1920x1080 into
     * 640x640 has ratios 3 vs 1.69; the width governs, giving 640x360.
     */
    fun scale(bitmap: Bitmap, dstWidth: Int, dstHeight: Int): Bitmap {
        var dstWidth = dstWidth
        var dstHeight = dstHeight
        if (bitmap.getWidth() / dstWidth.toFloat() >= bitmap.getHeight() / dstHeight.toFloat()) {
            dstHeight = (dstWidth / bitmap.getWidth().toFloat() * bitmap.getHeight()).toInt()
        } else {
            dstWidth = (dstHeight / bitmap.getHeight().toFloat() * bitmap.getWidth()).toInt()
        }

        val scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888)
        val scaleX = dstWidth / bitmap.getWidth().toFloat()
        val scaleY = dstHeight / bitmap.getHeight().toFloat()
        // Scaling about the canvas centre and drawing the source centred on that same point makes
        // the scaled image fill the new bitmap exactly.
        val pivotX = dstWidth / 2f
        val pivotY = dstHeight / 2f

        val matrix = Matrix()
        matrix.setScale(scaleX, scaleY, pivotX, pivotY)

        val canvas = Canvas(scaledBitmap)
        canvas.setMatrix(matrix)
        canvas.drawBitmap(
            bitmap, pivotX - bitmap.getWidth() / 2, pivotY - bitmap.getHeight() / 2,
            Paint(Paint.FILTER_BITMAP_FLAG)
        )

        return scaledBitmap
    }

    /**
     * Overlay blend of a single 0-255 channel; the second value decides between multiply and screen.
     */
    private fun blendChannelOverlay(base: Int, blend: Int): Int {
        return if (blend < 128) {
            // Integer arithmetic, evaluated left to right. For example, base 200 with blend 100
            // gives 200*2*100/255 = 156. The largest product, 130050, fits easily in an Int.
            base * 2 * blend / 255
        } else {
            255 - (255 - base) * 2 * (255 - blend) / 255
        }
    }

    /**
     * Blends each pixel per channel, with src as the base and dst as the blend value. dst must be
     * at least as large as src, since both are read over src's size. Alpha is dropped because
     * Color.rgb is opaque. The result is stored as ARGB_4444, which keeps 4 bits per channel.
     */
    fun overlay(src: Bitmap, dst: Bitmap): Bitmap {
        val width = src.getWidth()
        val height = src.getHeight()
        val pixels1 = IntArray(width * height)
        src.getPixels(pixels1, 0, width, 0, 0, width, height)
        val pixels2 = IntArray(width * height)
        dst.getPixels(pixels2, 0, width, 0, 0, width, height)
        val result = IntArray(width * height)
        for (i in 0 until height) {
            for (j in 0 until width) {
                val index = i * width + j
                result[index] = Color.rgb(
                    blendChannelOverlay(pixels1[index] shr 16 and 0xff, pixels2[index] shr 16 and 0xff),
                    blendChannelOverlay(pixels1[index] shr 8 and 0xff, pixels2[index] shr 8 and 0xff),
                    blendChannelOverlay(pixels1[index] and 0xff, pixels2[index] and 0xff)
                )
            }
        }
        return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_4444)
    }

    /**
     * Copies everything from the current position to the limit, which leaves the buffer's position
     * at its limit.
     */
    fun getByteArrayFromByteBuffer(byteBuffer: ByteBuffer): ByteArray {
        val remaining = byteBuffer.remaining()

        val bytesArr =
            ByteArray(remaining)
        byteBuffer[bytesArr, 0, remaining]
        return bytesArr
    }

    // Packs an I420 buffer into NV21 layout (Y plane followed by interleaved V/U)
    private fun createNV21Buffer(buffer: VideoFrame.I420Buffer): ByteBuffer {
        val width = buffer.getWidth()
        val height = buffer.getHeight()
        // Rounds up so odd sizes keep their last chroma sample: a width of 5 gives 3 chroma
        // columns.
        val chromaWidth = (width + 1) / 2
        val chromaHeight = (height + 1) / 2
        val ySize = width * height
        // Each interleaved VU row takes width bytes, so the chroma part needs width*chromaHeight
        // bytes after the Y plane.
        val nv21Buffer = ByteBuffer.allocateDirect(ySize + width * chromaHeight)
        val nv21Data = nv21Buffer.array()
        for (y in 0 until height) {
            for (x in 0 until width) {
                nv21Data[y * width + x] = buffer.getDataY().get(buffer.getStrideY() * y + x)
            }
        }
        for (y in 0 until chromaHeight) {
            for (x in 0 until chromaWidth) {
                val u = buffer.getDataU().get(buffer.getStrideU() * y + x)
                val v = buffer.getDataV().get(buffer.getStrideV() * y + x)
                val vuPos = y * width + ySize + x * 2
                nv21Data[vuPos] = v
                nv21Data[vuPos + 1] = u
            }
        }
        return nv21Buffer
    }

    /**
     * Copies Y, then V,U pairs, one sample at a time, using absolute reads. This removes any
     * stride padding and leaves the buffer positions unchanged. The plane list is ordered Y, U, V,
     * and the output is packed NV21 of width*height*3/2 bytes; for example, 640x480 gives 460800
     * bytes.
     */
    fun fastI420ToYuvImage(
        yuvPlanes: ArrayList<ByteBuffer>,
        yuvStrides: ArrayList<Int>,
        width: Int,
        height: Int
    ): YuvImage {
        val bytes = ByteArray(width * height * 3 / 2)
        var yRealJ: Int
        var i: Int
        var j: Int
        var pos = 0
        // Y plane
        i = 0
        j = 0
        while (j < height) {
            yRealJ = j * yuvStrides[0]
            i = 0
            while (i < width) {
                bytes[pos++] = yuvPlanes[0].get(yRealJ + i)
                ++i
            }
            ++j
        }
        // Interleaved V/U planes
        j = 0
        while (j < height / 2) {
            i = 0
            while (i < width / 2) {
                bytes[pos++] = yuvPlanes[2].get(j * yuvStrides[2] + i)
                bytes[pos++] = yuvPlanes[1].get(j * yuvStrides[1] + i)
                ++i
            }
            ++j
        }
        return YuvImage(bytes, ImageFormat.NV21, width, height, null)
    }

    /**
     * Uses the per-sample copy whenever any stride differs from the packed width (width for Y,
     * width/2 for chroma). Otherwise it copies each plane with YuvHelper into direct buffers and
     * interleaves the chroma into NV21. With packed 640x480 strides, the array is 307200 + 76800 +
     * 76800 bytes.
     */
    fun i420ToYuvImage(
        yuvPlanes: ArrayList<ByteBuffer>,
        yuvStrides: ArrayList<Int>,
        width: Int,
        height: Int
    ): YuvImage {
        return if (yuvStrides[0] != width) {
            fastI420ToYuvImage(yuvPlanes, yuvStrides, width, height)
        } else if (yuvStrides[1] != width / 2) {
            fastI420ToYuvImage(yuvPlanes, yuvStrides, width, height)
        } else if (yuvStrides[2] != width / 2) {
            fastI420ToYuvImage(yuvPlanes, yuvStrides, width, height)
        } else {
            val bytes =
                ByteArray((yuvStrides[0] * height + yuvStrides[2] * height / 2 + yuvStrides[1] * height / 2))
            // The native plane copy reads and writes direct buffers only, one row of dstStride
            // bytes after another.
            val buffer =
                ByteBuffer.allocateDirect(yuvStrides[0] * height)
            YuvHelper.copyPlane(
                yuvPlanes[0],
                yuvStrides[0],
                buffer,
                width,
                width,
                height
            )
            buffer.get(bytes, 0, yuvStrides[0] * height)

            // U and V are swapped
            // Chroma planes are half the frame's width and height.
            val uBuffer = ByteBuffer.allocateDirect(yuvStrides[2] * height / 2)
            YuvHelper.copyPlane(
                yuvPlanes[2],
                yuvStrides[2],
                uBuffer,
                width / 2,
                width / 2,
                height / 2
            )
            for (i in 0 until height / 2) {
                for (j in 0 until width / 2) {
                    // Chroma row i begins width bytes after the previous one, since width/2 pairs
                    // of two bytes are packed per row. Plane 2's samples land on the even offsets.
                    bytes[yuvStrides[0] * height + i * width + j * 2] =
                        uBuffer[i * width / 2 + j]
                }
            }
            val vBuffer = ByteBuffer.allocateDirect(yuvStrides[2] * height / 2)
            YuvHelper.copyPlane(
                yuvPlanes[1],
                yuvStrides[1],
                vBuffer,
                width / 2,
                width / 2,
                height / 2
            )
            for (i in 0 until height / 2) {
                for (j in 0 until width / 2) {
                    // Plane 1's samples fill the odd offsets, right after each plane 2 sample in
                    // the same pair.
                    bytes[yuvStrides[0] * height + i * width + j * 2 + 1] =
                        vBuffer[i * width / 2 + j]
                }
            }
            YuvImage(bytes, ImageFormat.NV21, width, height, null)
        }
    }

    /**
     * Keeps only the low 8 bits of each int: 0x1FF becomes 0xFF. The buffer is rewound so reading
     * starts at the first byte.
     */
    fun toByteBuffer(array: IntArray): ByteBuffer {
        val buffer = ByteBuffer.allocateDirect(array.size)
        buffer.put(toByteArray(array))
        buffer.rewind()
        return buffer
    }

    fun toByteArray(array: IntArray): ByteArray {
        val bytes = ByteArray(array.size)
        for (i in array.indices) {
            bytes[i] = (array[i] and 0xff).toByte()
        }
        return bytes
    }

    /**
     * Decodes NV21 to opaque ARGB ints using shift approximations instead of multiplications. Luma
     * is used without the studio-range offset.
     */
    fun yuv2rgb(yuv: ByteArray, width: Int, height: Int): IntArray {
        val frameSize = width * height
        val rgb = IntArray(frameSize)
        var u = 0
        var v = 0
        var pos = 0
        for (j in 0 until height) {
            for (i in 0 until width) {
                var y = yuv[j * width + i].toInt()
                // Turns the signed byte into its unsigned value 0-255.
                if (y < 0) y += 256
                if ((i and 1) == 0) {
                    val uvIndex = (j shr 1) * width + i + frameSize
                    v = yuv[uvIndex].toInt()
                    u = yuv[uvIndex + 1].toInt()
                    // Maps the unsigned chroma value to value-128: byte 0x80 becomes 0, byte 0xFF
                    // becomes 127, and byte 0x00 becomes -128.
                    u = if (u < 0) u + 128 else u - 128
                    v = if (v < 0) v + 128 else v - 128
                }
                // The shift sums approximate multiplying by about 1.4 for R, 0.34 (u) and 0.72 (v)
                // for G and 1.77 for B without multiplication.
                var r = y + v + (v shr 2) + (v shr 3) + (v shr 5)
                var g = y - ((u shr 2) + (u shr 4) + (u shr 5)) - ((v shr 1) + (v shr 3) + (v shr 4) + (v shr 5))
                var b = y + u + (u shr 1) + (u shr 2) + (u shr 6)
                r = if (r < 0) 0 else if (r > 255) 255 else r
                g = if (g < 0) 0 else if (g > 255) 255 else g
                b = if (b < 0) 0 else if (b > 255) 255 else b
                // Subtracting 0x1000000 is the same as adding 0xFF000000 in 32-bit arithmetic, so
                // every pixel gets full alpha.
                rgb[pos++] = (r shl 16) - 0x1000000 + (g shl 8) + b
            }
        }
        return rgb
    }

    /**
     * Assembles NV21 from separate Y, U and V buffers, moving the positions of the buffers it
     * reads in bulk. If U and V turn out to be views of one NV21-interleaved block, the chroma is
     * copied in two bulk reads. Otherwise V,U pairs are gathered sample by sample.
     */
    fun YUV_420_888toNV21(
        width: Int, height: Int,
        yBuffer: ByteBuffer, yStride: Int,
        uBuffer: ByteBuffer, uStride: Int,
        vBuffer: ByteBuffer, vStride: Int,
        uvPixelStride: Int
    ): ByteArray {
        val ySize = width * height
        val uvSize = width * height / 4
        val nv21 = ByteArray(ySize + uvSize * 2)

        var pos = 0

        if (yStride == width) { // likely
            yBuffer.get(nv21, 0, ySize)
            pos += ySize
        } else {
            // Starting one stride before zero means the first increment lands on row 0. With
            // yStride 704 and width 640, rows are read from 0, 704, 1408 and so on.
            var yBufferPos = -yStride.toLong() // not an actual position
            while (pos < ySize) {
                yBufferPos += yStride
                yBuffer.position(yBufferPos.toInt())
                yBuffer[nv21, pos, width]
                pos += width
            }
        }

        // U and V share the row stride and the pixel stride (1 for planar I420, 2 for interleaved
        // planes), so the generic loop reads U and V at the same index nu.
        val uvRowStride = vStride

        // Equal bytes here are a cheap first test: if U and V were aliases with a one-byte offset,
        // uBuffer[0] and vBuffer[1] would be the same memory.
        if (uvPixelStride == 2 && uvRowStride == width && uBuffer.get(0) == vBuffer.get(1)) {
            // V and U may overlap as in NV21, so vBuffer[1] would be an alias of uBuffer[0]
            val savePixel = vBuffer.get(1)
            // inv() always gives a byte different from the saved one, so a change seen through
            // uBuffer proves the two buffers share memory.
            val flippedPixel = savePixel.toInt().inv().toByte()
            try {
                vBuffer.put(1, flippedPixel)
                if (uBuffer.get(0) == flippedPixel) {
                    vBuffer.put(1, savePixel)
                    vBuffer.position(0)
                    uBuffer.position(0)
                    // In NV21 memory, V comes first and U starts one byte later. So one V byte
                    // followed by the rest of the U view fills the interleaved chroma area.
                    vBuffer.get(nv21, ySize, 1)
                    uBuffer.get(nv21, ySize + 1, uBuffer.remaining())

                    return nv21
                }
            } catch (ignored: ReadOnlyBufferException) {
            }
            // Puts the original byte back when the buffers did not alias or when vBuffer is
            // read-only.
            vBuffer.put(1, savePixel)
        }

        val uvWidth = width / 2
        val uvHeight = height / 2

        // loop through each row of uv planes
        // and add bytes to the array
        for (row in 0..<uvHeight) {
            // loop through each value for a single u, v
            //  row of the biplanar image.
            for (col in 0..<uvWidth) {
                // u and v are the respective planar start indices
                val nu = row * uvRowStride + col * uvPixelStride // src index

                // get the u, v values
                val u = uBuffer.get(nu)
                val v = vBuffer.get(nu)

                nv21[pos++] = v
                nv21[pos++] = u
            }
        }


        return nv21
    }
}
