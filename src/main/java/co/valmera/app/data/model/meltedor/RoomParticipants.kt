package co.valmera.app.data.model.meltedor

/** One row of the participants list; [userType] 0 is a tutor, 1 a student. */
class RoomParticipants(
    val name: String,
    val connectionID: String,
    val icon: Int,
    var handRaiseRequested: Boolean,
    var muted: Boolean,
    var requestStatus: Int,
    val userType: Int,
    val uniqueID: Int,
    val hmsUniqueID: String,
    val isSpeaking: Boolean
) {
    /**
     * Not a constructor parameter, so every new row starts it at 0.
     */
    var countDuplicateTutorSpecific = 0
}
