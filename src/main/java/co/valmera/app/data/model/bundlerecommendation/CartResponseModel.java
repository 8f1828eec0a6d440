/*
 * Holds a reply's status and its CartData: an order id, a gateway order id and a timeout. The
 * fields have getters only, and nothing in the class assigns them.
 */
package co.valmera.app.data.model.bundlerecommendation;

/**
 * The order that a new cart became (v2/course/cart/addNew), with the payment gateway's order.
 */
public class CartResponseModel {
    private String status;
    private CartData data;

    public String getStatus() {
        return status;
    }

    public CartData getData() {
        return data;
    }

    public static class CartData {
        private String orderId;
        private String gatewayOrderId;
        /**
         * A boxed Long, so an absent timeout stays null rather than 0.
         */
        private Long gatewayTimeout;

        public String getOrderId() {
            return orderId;
        }

        public String getGatewayOrderId() {
            return gatewayOrderId;
        }

        public Long getGatewayTimeout() {
            return gatewayTimeout;
        }
    }
}
