/*
 * Holds a session id, a tutor flag, user details and a connection id, with joinedAt kept as a
 * plain String.
 */
package co.valmera.app.data.model.meltedor

class JoinSession(
    val sessionId: String,
    val isTutor: Boolean,
    val uid: String,
    val name: String,
    val image: String,
    val joinedAt: String,
    val device: String,
    val connectionID: String
)
