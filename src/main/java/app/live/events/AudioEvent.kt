package app.live.events

import androidx.annotation.Keep

@Keep
class AudioEvent : SessionEvent()
