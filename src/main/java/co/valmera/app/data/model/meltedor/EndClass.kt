/*
 * Carries a non-null session id and stream key, both read-only after construction.
 */
package co.valmera.app.data.model.meltedor

class EndClass(val sessionId: String, val streamKey: String)
