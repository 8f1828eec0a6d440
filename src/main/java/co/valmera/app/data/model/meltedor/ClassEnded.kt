/*
 * Pairs a session id with an expected flag, both read-only after construction.
 */
package co.valmera.app.data.model.meltedor

class ClassEnded(val sessionId: String, val expected: Boolean)
