/*
 * Commands passed to BasketRepository, each wrapping the Basket it concerns. BasketFailure adds
 * two flags for upsell handling.
 */
package com.quavebex.dominos.io.repositories.basket

import com.quavebex.dominos.io.models.basket.Basket

abstract class BasketAction(val request: Basket) {
    /**
     * basket and request are the same object under two names.
     */
    val basket: Basket
        get() = request
}

typealias BasketCommand = BasketAction

open class BasketSuccess(request: Basket) : BasketAction(request)

open class BasketFailure(
    request: Basket,
    private val upsell: Boolean = true,
    private val afterUpsell: Boolean = false
) : BasketAction(request) {
    fun isUpsell(): Boolean = upsell
    fun fromUpsell(): Boolean = afterUpsell
}

/**
 * CalculateBasketAction is a BasketFailure whose upsell flag is always true and whose afterUpsell
 * comes from fromUpsell. Type checks for BasketFailure therefore also match it.
 */
class CalculateBasketAction(basket: Basket, fromUpsell: Boolean = false) :
    BasketFailure(basket, true, fromUpsell)

class BasketRetry(basket: Basket) : BasketAction(basket)

class UpSellCheckoutArgs(basket: Basket) : BasketAction(basket)
