/*
 * Bundles a message with its sender User, session, send time and connection id.
 */
package co.valmera.app.data.model.meltedor

class SendNewMessage(
    val userId: String,
    val sessionId: String,
    val message: String,
    val user: User,
    val sent_at: String,
    val connectionId: String
)
