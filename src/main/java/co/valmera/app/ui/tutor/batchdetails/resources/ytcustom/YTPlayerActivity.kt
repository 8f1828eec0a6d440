package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.april2019.tec.R
import co.valmera.app.ui.common.appSharability.data.AppSharingData

/** The YouTube player: plays the video of the key PARAM_VIDEO_ID. */
class YTPlayerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = getString(R.string.playing_youtube_video, intent.getStringExtra("PARAM_VIDEO_ID")) })
    }

    companion object {
        fun createIntent(
            context: Context, hideSuggestions: Boolean, speedControl: Boolean, videoKey: String?, batchId: String?, batchType: String?,
            resourceId: Int, shareData: AppSharingData?
        ): Intent = Intent(context, YTPlayerActivity::class.java)
            .putExtra("PARAM_IS_HIDE_SUGGESTION", hideSuggestions).putExtra("PARAM_SPEED_CONTROL", speedControl)
            .putExtra("PARAM_VIDEO_ID", videoKey).putExtra("PARAM_SOURCE_ID", batchId).putExtra("PARAM_SOURCE", batchType)
            .putExtra("PARAM_VIDEO_RESOURCE_ID", resourceId).putExtra("PARAM_SHAREABILITY_DATA", shareData)
    }
}
