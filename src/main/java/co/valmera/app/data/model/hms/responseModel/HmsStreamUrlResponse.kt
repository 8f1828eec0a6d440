/*
 * Carries one optional stream URL string and nothing else.
 */
package co.valmera.app.data.model.hms.responseModel

class HmsStreamUrlResponse(val streamUrl: String?)
