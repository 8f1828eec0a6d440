package live.hms.video.error

/** An error of the SDK: what failed, during which action, and whether the action cannot go on. */
class HMSException(val description: String, val action: ErrorFactory.Action, val isTerminal: Boolean) : Exception(description)

object ErrorFactory {
    enum class Action { TRACK }

    object TracksErrors {
        /**
         * Terminal by default, since the track cannot go on without its capture device.
         */
        fun CantAccessCaptureDevice(action: Action, deviceName: String, description: String, isTerminal: Boolean = true) =
            HMSException("Cannot access $deviceName: $description", action, isTerminal)

        /**
         * Never terminal, and the description becomes the message as given.
         */
        fun GenericTrack(action: Action, description: String) = HMSException(description, action, false)
    }
}
