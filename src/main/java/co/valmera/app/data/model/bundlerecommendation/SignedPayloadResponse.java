package co.valmera.app.data.model.bundlerecommendation;

/**
 * The cart's payload signed by the server for the payment gateway; no data when nothing is left
 * to pay.
 */
public class SignedPayloadResponse {
    /**
     * Callers must check for null before handing this to the gateway.
     */
    private String data;

    public String getData() {
        return data;
    }
}
