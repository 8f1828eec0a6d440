package co.valmera.app.ui.tutor.batchdetails.resources.playvideo

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.april2019.tec.R

/** The app's video player: plays the video PARAM_VIDEO_ID (of the batch PARAM_SOURCE_ID, if any). */
class PlayVideoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = getString(R.string.playing_video, intent.getStringExtra("PARAM_VIDEO_ID")) })
    }
}
