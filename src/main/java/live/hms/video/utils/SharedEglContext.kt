package live.hms.video.utils

import org.webrtc.EglBase

/** The one EGL context the SDK's GL users (camera texture helper, renderers) share, made on first use. */
object SharedEglContext {
    /**
     * lazy is synchronized by default, so threads that race to the first use still share one
     * context.
     */
    val context: EglBase.Context by lazy { EglBase.create().eglBaseContext }
}
