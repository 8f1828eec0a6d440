package co.valmera.app.ui.common.player.tracks

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

object TrackUtils {

    /** Whether the player's renderer at [rendererIndex] plays video and has tracks to choose. */
    fun isRendererSupported(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo, rendererIndex: Int): Boolean =
        mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO &&
            mappedTrackInfo.getTrackGroups(rendererIndex).length > 0
}
