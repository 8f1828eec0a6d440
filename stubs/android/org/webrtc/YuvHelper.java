/*
 * Stand-in for webrtc's YuvHelper (its native library cannot be loaded on a desktop JVM): the plane
 * copy, row after row as libyuv does, between direct buffers; a heap buffer has no native address.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class YuvHelper {
    public static void copyPlane(
            ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        if (!src.isDirect() || !dst.isDirect()) {
            throw new IllegalArgumentException("copyPlane needs direct buffers");
        }
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(row * dstStride + col, src.get(row * srcStride + col));
            }
        }
    }
}
