package co.valmera.app.data.model.safetynet

/** The attestation's signed result, sent to the backend for the device check. */
class SafetynetData(var jwsResult: String? = null)
