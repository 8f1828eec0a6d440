package co.valmera.app.data.model.wellenia.safetynet

/** The device check card: the key and the nonce that the attestation is made with. */
class SafetyNetBaseResponseModel {
    var data: Data? = null

    class Data {
        var apiKey: String? = null
        var nonce: String? = null
    }
}
