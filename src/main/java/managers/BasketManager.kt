package managers

import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.profile.Coupon

/**
 * The one basket of the app and the server's latest calculation of it. The products list fills
 * it, the menu's basket bar shows its total, and the checkout and the calculation read it,
 * whichever name they reach it by (basket(), getBasket(), currentBasket()).
 */
class BasketManager {

    private val basket: Basket = Basket()
    private var calculatedResponse: CalculatedResponse? = null

    fun basket(): Basket = basket

    fun getBasket(): Basket = basket

    fun currentBasket(): Basket = basket

    fun getCalculatedResponse(): CalculatedResponse? = calculatedResponse

    /** Keeps the server's calculation of the basket. */
    fun updateBasket(response: CalculatedResponse?) {
        calculatedResponse = response
    }

    /** Replaces the basket's coupons. */
    fun setCoupons(coupons: List<Coupon>) {
        basket.coupons = ArrayList(coupons)
    }

    /** Adds a coupon, replacing one with the same code. */
    fun setCoupon(coupon: Coupon) {
        val coupons = basket.coupons ?: arrayListOf<Coupon>().also { basket.coupons = it }
        coupons.removeAll { it.code == coupon.code }
        coupons.add(coupon)
    }

    fun isEmpty(): Boolean = basket.isEmpty()

    /** Empties the basket and forgets its calculation. */
    fun reset() {
        basket.clear()
        calculatedResponse = null
    }
}
