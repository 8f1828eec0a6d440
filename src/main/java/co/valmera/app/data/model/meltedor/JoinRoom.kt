/*
 * Wraps a single non-null session id and holds no other state.
 */
package co.valmera.app.data.model.meltedor

class JoinRoom(val sessionId: String)
