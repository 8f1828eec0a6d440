package co.valmera.app.data.model.hms.joinHMSSession

/** Who joins which session's conference, from which app. */
class Data(
    val sessionId: String,
    val sessionTitle: String,
    val isTutor: Boolean,
    val userId: String,
    val userName: String,
    val userImage: String,
    val platform: String,
    val appVersion: Int
)
