/*
 * A payload-free SessionEvent subclass, annotated @Keep so shrinkers leave it intact.
 */
package app.live.events

import androidx.annotation.Keep

@Keep
class AudioOnEvent : SessionEvent()
