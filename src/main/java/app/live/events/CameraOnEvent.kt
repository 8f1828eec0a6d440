package app.live.events

import androidx.annotation.Keep

/** The camera is on. */
@Keep
class CameraOnEvent : SessionEvent()
