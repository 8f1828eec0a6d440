/*
 * Pairs a meeting id with a stream key; both are non-null strings.
 */
package co.valmera.app.data.model.hms.responseModel

class HmsStreamUrlData(val meetingId: String, val streamKey: String)
