/*
 * Small extensions: showing or hiding a view, and checks that treat null as blank text or as
 * false.
 */
package edu.evvovex.app.ui.common.utils

import android.view.View
import edu.evvovex.app.helpers.VideoConstants.VideoType

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun String?.hasText() = !isNullOrBlank()

fun Boolean?.isTrue() = this == true

/** A video that the YouTube player plays. */
fun String?.isYoutubeType() = this == VideoType.YOUTUBE.type || this == VideoType.YOUTUBE_HTML.type
