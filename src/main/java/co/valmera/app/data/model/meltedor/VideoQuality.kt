package co.valmera.app.data.model.meltedor

import android.text.SpannableStringBuilder
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

/** One entry of the video quality menu. */
class VideoQuality(
    val trackLabel: String,
    val rendererIndex: Int,
    val selectionOverride: DefaultTrackSelector.SelectionOverride,
    val type: Int,
    var videoBitrate: SpannableStringBuilder,
    val bitrate: String
)
