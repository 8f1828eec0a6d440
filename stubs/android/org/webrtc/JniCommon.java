/*
 * Stand-in for webrtc's JniCommon, the Java side of its native library (which cannot be loaded on
 * a desktop JVM): its native byte buffers are direct buffers of the JVM.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class JniCommon {
    public static ByteBuffer nativeAllocateByteBuffer(int size) {
        return ByteBuffer.allocateDirect(size);
    }

    /**
     * An empty body in this stub, unlike webrtc, which frees the native memory; here the JVM
     * reclaims the buffer.
     */
    public static void nativeFreeByteBuffer(ByteBuffer buffer) {}
}
