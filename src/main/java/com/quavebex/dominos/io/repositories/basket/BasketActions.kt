package com.quavebex.dominos.io.repositories.basket

import com.quavebex.dominos.io.models.basket.Basket

/** A command of [BasketRepository]; [request] is the basket it sends. */
abstract class BasketAction(val request: Basket) {
    val basket: Basket
        get() = request
}

typealias BasketCommand = BasketAction

/** Calculates a basket without keeping the answer. */
open class BasketSuccess(request: Basket) : BasketAction(request)

/**
 * Calculates a basket. When [isUpsell], the answer becomes the basket manager's calculation (with
 * [fromUpsell] set on it) and its valid coupons the basket's coupons.
 */
open class BasketFailure(
    request: Basket,
    private val upsell: Boolean = true,
    private val afterUpsell: Boolean = false
) : BasketAction(request) {
    fun isUpsell(): Boolean = upsell
    fun fromUpsell(): Boolean = afterUpsell
}

/** The calculation the menu and the checkout run: its answer is kept in the basket manager. */
class CalculateBasketAction(basket: Basket, fromUpsell: Boolean = false) :
    BasketFailure(basket, true, fromUpsell)

/** Places the order (api/store/basket/checkout). */
class BasketRetry(basket: Basket) : BasketAction(basket)

/** Asks for the checkout's up-sell offers (api/store/basket/checkoutupsell). */
class UpSellCheckoutArgs(basket: Basket) : BasketAction(basket)
