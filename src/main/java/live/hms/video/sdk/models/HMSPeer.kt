package live.hms.video.sdk.models

import live.hms.video.media.tracks.HMSLocalVideoTrack

/** A role of the room; peers of a higher priority keep their video longest on a poor network. */
data class HMSRole(val name: String, val priority: Int)

/**
 * A peer whose hmsRole is null has no priority to rank it by.
 */
open class HMSPeer(val peerID: String, val name: String, val hmsRole: HMSRole?)

/** This device's peer, with its camera track. */
class HMSLocalPeer(peerID: String, name: String, hmsRole: HMSRole?, val videoTrack: HMSLocalVideoTrack?) :
    HMSPeer(peerID, name, hmsRole)
