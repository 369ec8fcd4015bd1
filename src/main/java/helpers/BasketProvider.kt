/*
 * Assembles the basket sent for an order. buildBasket starts from BasketManager's basket and
 * overlays the store, delivery method, address and order time from MenuController. It also adds
 * the donation, invoice, payment method and payment token held in this instance. Those local
 * choices must be set on the same provider before buildBasket runs.
 */
package helpers

import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.models.basket.PaymentMethod
import com.quavebex.dominos.io.models.basket.PaymentVariations
import com.quavebex.dominos.io.models.profile.Coupon
import managers.BasketManager
import managers.MenuController

class BasketProvider(
    private val basketManager: BasketManager,
    private val menuController: MenuController
) {
    private var donationId: String? = null
    private var invoice: Invoice? = null
    private var paymentMethodKey: String? = null
    private var everyPayToken: String? = null

    fun getBasket(): Basket = basketManager.getBasket()

    fun buildBasket(): Basket {
        val basket = getBasket()
        // Controller values win when they are non-empty; an empty string or a null address falls
        // back to the basket's own value. The coupon list is copied, but the Coupon objects are
        // shared. The last four fields are always overwritten, even with null.
        return basket.copy(
            storeId = menuController.getStoreId().ifEmpty { basket.storeId },
            deliveryMethod = menuController.getDeliveryMethod().ifEmpty { basket.deliveryMethod },
            addressId = menuController.getAddress()?.id ?: basket.addressId,
            orderTime = menuController.getOrderTime().ifEmpty { basket.orderTime },
            coupons = basket.coupons?.let { ArrayList(it) },
            donationId = donationId,
            invoiceId = invoice?.invoiceId,
            paymentMethod = paymentMethodKey,
            paymentToken = everyPayToken
        )
    }

    fun getCalculatedResponse(): CalculatedResponse? = basketManager.getCalculatedResponse()

    fun setDonationId(id: String?) {
        donationId = id
    }

    fun getCoupons(): ArrayList<Coupon>? = getBasket().coupons

    fun addCoupon(coupon: Coupon) = basketManager.setCoupon(coupon)

    fun clearCoupons() {
        // Clears the stored basket's list in place; a basket that was already built keeps its own
        // copy.
        getBasket().coupons?.clear()
    }

    fun hasAppliedCoupons(): Boolean = !getBasket().coupons.isNullOrEmpty()

    fun setInvoice(invoice: Invoice?) {
        this.invoice = invoice
    }

    fun getInvoice(): Invoice? = invoice

    fun setPaymentMethod(key: String?) {
        paymentMethodKey = key
    }

    fun getPaymentMethod(): String? = paymentMethodKey

    fun setEveryPayToken(token: String?) {
        everyPayToken = token
    }

    /**
     * Holds at most one method, the one matching the stored key, marked as selected; a null or
     * unknown key gives an empty list.
     */
    val paymentMethods: List<PaymentMethod?>
        get() = listOfNotNull(
            PaymentVariations.fromKey(paymentMethodKey)?.let { variation ->
                PaymentMethod(variation).also { it._isSelected?.onNext(true) }
            }
        )
}
