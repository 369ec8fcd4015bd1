/*
 * Owns one Basket instance for its whole life plus the last calculated response. Because basket is
 * never replaced, references handed out earlier stay current after reset.
 */
package managers

import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.profile.Coupon

class BasketManager {

    private val basket: Basket = Basket()
    private var calculatedResponse: CalculatedResponse? = null

    fun basket(): Basket = basket

    fun getBasket(): Basket = basket

    fun currentBasket(): Basket = basket

    fun getCalculatedResponse(): CalculatedResponse? = calculatedResponse

    fun updateBasket(response: CalculatedResponse?) {
        calculatedResponse = response
    }

    fun setCoupons(coupons: List<Coupon>) {
        // Copies the list, so later changes to the argument do not reach the basket.
        basket.coupons = ArrayList(coupons)
    }

    fun setCoupon(coupon: Coupon) {
        // Creates the list on first use. A coupon with the same code is removed before adding, so
        // codes stay unique and the newest copy wins.
        val coupons = basket.coupons ?: arrayListOf<Coupon>().also { basket.coupons = it }
        coupons.removeAll { it.code == coupon.code }
        coupons.add(coupon)
    }

    fun isEmpty(): Boolean = basket.isEmpty()

    fun reset() {
        basket.clear()
        calculatedResponse = null
    }
}
