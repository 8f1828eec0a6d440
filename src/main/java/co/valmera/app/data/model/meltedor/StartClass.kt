/*
 * Holds a session id and stream key, the same shape as EndClass.
 */
package co.valmera.app.data.model.meltedor

class StartClass(val sessionId: String, val streamKey: String)
