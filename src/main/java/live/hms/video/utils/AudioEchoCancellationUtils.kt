package live.hms.video.utils

import android.media.audiofx.AudioEffect
import java.util.UUID

class AudioEchoCancellationUtils {
    companion object {

        private var cachedEffects: Array<AudioEffect.Descriptor>? = null

        // Android OS bundles its own out-of-the-box AEC implementation. It needs to be
        // blocklisted while using WebRTC's JavaAudioDevice AEC implementation.
        // Blocklisting alone is not enough to make WebRTC's AEC implementation work,
        // MODE_IN_COMMUNICATION also needs to be set.
        val AOSP_ACOUSTIC_ECHO_CANCELER: UUID = UUID.fromString("bb392ec0-8d4d-11e0-a896-0002a5d5c51b")

        // android OS provides with an echo cancellation utility to handle
        // known issues Some devices/models a particular implementation of AEC
        // doesn't work well. But an alternative implementation if present works better.
        // It provides with details about the available AEC and available implementations.
        // We can choose once implementation and strike off the others. But in most of the
        // cases choosing once to use and blocklisting the rest also works.

        private fun getAvailableEffects(): Array<AudioEffect.Descriptor>? {
            // Effects are queried once per process and then reused, since the set of installed
            // effects does not change at runtime.
            if(cachedEffects !== null) {
                return cachedEffects
            }
            cachedEffects = AudioEffect.queryEffects()
            return cachedEffects
        }

        /**
         * Returns true only when It is available and is not blocklisted
         */
        fun isEffectTypeAvailable(effectType: UUID, blockListedUuid: UUID): Boolean {
            val effects = getAvailableEffects() ?: return false
            for (effect in effects) {
                if (effect.type == effectType) {
                    return effect.uuid != blockListedUuid
                }
            }
            // A null query result or no effect of that type both count as unavailable.
            return false
        }
    }
}
