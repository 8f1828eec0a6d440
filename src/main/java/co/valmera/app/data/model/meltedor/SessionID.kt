/*
 * Wraps one non-null session id string and holds nothing else.
 */
package co.valmera.app.data.model.meltedor

class SessionID(val sessionId: String)
