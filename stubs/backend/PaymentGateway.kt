/*
 * Stand-in for the payment gateway, a billing service that is not rebuilt. It answers unpaid for
 * every transaction; only a test's own call to [PaymentGateway.markPaid] records a payment. The
 * backend stand-in asks it before it confirms a purchase (CartRoutes).
 */
package stubs.backend

import java.util.WeakHashMap

class PaymentGateway {
    private val payments = HashMap<String, String>()

    /** For a test only: the gateway took payment [transactionId] for its order [gatewayOrderId]. */
    fun markPaid(transactionId: String, gatewayOrderId: String) {
        payments[transactionId] = gatewayOrderId
    }

    fun isPaid(transactionId: String?, gatewayOrderId: String?): Boolean =
        transactionId != null && gatewayOrderId != null && payments[transactionId] == gatewayOrderId
}

private val gateways = WeakHashMap<Backend, PaymentGateway>()

/** The gateway that this backend asks. */
val Backend.gateway: PaymentGateway
    get() = synchronized(gateways) { gateways.getOrPut(this) { PaymentGateway() } }
