package live.hms.video.sdk

import live.hms.video.conference.ConferenceService
import live.hms.video.sdk.models.HMSLocalPeer

/** The SDK's entry point: the room this device is in, as the conference service knows it. */
class HMSSDK(private val conference: ConferenceService) {
    /**
     * Null whenever the conference service holds no local peer.
     */
    fun getLocalPeer(): HMSLocalPeer? = conference.localPeer
}
