/*
 * Starts the in-app card payment screen through an intent limited to this package, either to pay
 * the basket total with an optional saved card token or to add a card. Results return to the
 * fragment's onActivityResult under REQUEST_PAYMENT or REQUEST_ADD_CARD.
 */
package payments

import android.content.Intent
import androidx.fragment.app.Fragment
import com.quavebex.dominos.io.models.profile.EveryPayCard
import helpers.BasketProvider

class PaymentRepository {

    fun startPayment(fragment: Fragment, basketProvider: BasketProvider, card: EveryPayCard?) {
        // setPackage limits resolution to this app, so only its own activity receives the amount
        // and token. A missing calculated response sends an amount of 0.0, and a null card sends a
        // null token.
        val intent = Intent(ACTION_EVERYPAY)
            .setPackage(fragment.requireContext().packageName)
            .putExtra(EXTRA_MODE, MODE_PAY)
            .putExtra(EXTRA_AMOUNT, basketProvider.getCalculatedResponse()?.basketTotal ?: 0.0)
            .putExtra(EXTRA_CARD_TOKEN, card?.token)
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(intent, REQUEST_PAYMENT)
    }

    /**
     * Sends only the mode, with no amount or token.
     */
    fun addCard(fragment: Fragment) {
        val intent = Intent(ACTION_EVERYPAY)
            .setPackage(fragment.requireContext().packageName)
            .putExtra(EXTRA_MODE, MODE_ADD_CARD)
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(intent, REQUEST_ADD_CARD)
    }

    companion object {
        const val ACTION_EVERYPAY = "com.quavebex.dominos.action.EVERYPAY"
        const val EXTRA_MODE = "everypay_mode"
        const val EXTRA_AMOUNT = "everypay_amount"
        const val EXTRA_CARD_TOKEN = "everypay_card_token"
        const val MODE_PAY = "pay"
        const val MODE_ADD_CARD = "add_card"
        const val REQUEST_PAYMENT = 24
        const val REQUEST_ADD_CARD = 25
        const val RESULT_EXTRA = "everypay_response"
    }
}
