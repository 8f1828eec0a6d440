package co.valmera.app.data.model.bundlerecommendation

class SignedPayloadResponse
