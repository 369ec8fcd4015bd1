/*
 * Stand-in for the EveryPay payment page (the payment provider's hosted card page). The checkout
 * opens it through PaymentRepository (Intent action com.quavebex.dominos.action.EVERYPAY, request
 * codes 24 to pay and 25 to register a card); it answers at once with RESULT_OK and an
 * EveryPayResult under "everypay_response". It answers unpaid: only a test's own call to
 * approveNext() lets the next visit pay (or register the card), handing back a token that the
 * backend stand-in accepts (PAID_PREFIX for a payment, CARD_PREFIX for a card).
 */
package stubs.everypay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quavebex.dominos.ui.main.payment.EveryPayResult
import payments.PaymentRepository
import java.util.UUID

class EveryPayPageStandIn : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_OK, Intent().putExtra(PaymentRepository.RESULT_EXTRA, answer(intent)))
        finish()
    }

    companion object {
        const val PAID_PREFIX = "everypay-paid-"
        const val CARD_PREFIX = "everypay-card-"

        private var approved = false

        val visits = mutableListOf<Intent>()

        @Synchronized
        fun approveNext(cardNumber: String = "4242424242424242") {
            approved = true
            lastDigits = cardNumber.takeLast(4)
        }

        private var lastDigits = "4242"

        /** Forgets an approval not used yet and the visits (static state outlives a test). */
        @Synchronized
        fun reset() {
            approved = false
            visits.clear()
        }

        @Synchronized
        fun answer(intent: Intent): EveryPayResult {
            visits += intent
            if (!approved) return EveryPayResult(false, null, "The payment was not completed")
            approved = false
            val card = intent.getStringExtra(PaymentRepository.EXTRA_MODE) == PaymentRepository.MODE_ADD_CARD
            return if (card) EveryPayResult(true, "$CARD_PREFIX$lastDigits-${UUID.randomUUID()}", "Card saved")
            else EveryPayResult(true, PAID_PREFIX + UUID.randomUUID(), "Paid")
        }
    }
}
