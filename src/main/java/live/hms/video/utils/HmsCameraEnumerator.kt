/*
 * Lists camera device names taken directly from the system CameraManager's id list, overriding
 * Camera2Enumerator's own listing.
 */
package live.hms.video.utils

import android.content.Context
import android.hardware.camera2.CameraManager
import org.webrtc.Camera2Enumerator

class HmsCameraEnumerator(context: Context?): Camera2Enumerator(context) {
    private var cameraManager: CameraManager? = null

    init {
        cameraManager = context!!.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    override fun getDeviceNames(): Array<String> {
        // With no manager held, a single empty name is returned.
        return cameraManager?.cameraIdList ?: arrayOf("")
    }
}
