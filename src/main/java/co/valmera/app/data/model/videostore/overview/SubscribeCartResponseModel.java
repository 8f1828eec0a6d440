package co.valmera.app.data.model.videostore.overview;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to confirming a purchase (v2/course/cart/subscribe).
 */
public class SubscribeCartResponseModel {
    /**
     * The JSON key data lands in this field under a clearer name.
     */
    @SerializedName("data")
    private SubscribeCartDataModel subscribeCartDataModel;

    public SubscribeCartDataModel getSubscribeCartDataModel() {
        return subscribeCartDataModel;
    }

    /** When showMessage is set, the app shows messageText instead of reporting the purchase. */
    public static class SubscribeCartDataModel {
        private Boolean showMessage;
        private String messageText;

        /**
         * A Boolean, so it is null when the reply omits it, and unboxing it directly would throw.
         */
        public Boolean getShowMessage() {
            return showMessage;
        }

        public String getMessageText() {
            return messageText;
        }
    }
}
