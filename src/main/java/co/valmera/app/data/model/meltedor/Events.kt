package co.valmera.app.data.model.meltedor

/** A student_events payload: [eventType] says what happened, [connectionID] whose socket it concerns. */
class Events(
    val userId: String,
    val sessionId: String,
    val event: String,
    val eventType: Int,
    val isAllowed: Boolean,
    val userType: Int,
    val name: String,
    val connectionID: String
)
