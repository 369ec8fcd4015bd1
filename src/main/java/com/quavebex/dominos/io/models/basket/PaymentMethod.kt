package com.quavebex.dominos.io.models.basket

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The ways an order can be paid. key is what the basket sends as its payment_method.
 */
enum class PaymentVariations(val key: String) {
    CASH("cash"),
    POS("pos"),
    EVERYPAY("everypay"),
    PAYPAL("paypal"),
    IRIS("iris"),
    XMONEY("xmoney"),
    ADYEN("adyen"),
    SBIS("sbis"),
    LIBRA("libra"),
    JCC("jcc"),
    MYPOS("mypos"),
    DSK("dsk");

    override fun toString(): String = name

    companion object {
        /** The variation for a key or gateway name, ignoring case; null for an unknown one. */
        fun fromKey(key: String?): PaymentVariations? =
            values().firstOrNull { it.key.equals(key, ignoreCase = true) || it.name.equals(key, ignoreCase = true) }
    }
}

/** One payment choice of the checkout; _isSelected holds whether it is the chosen one. */
class PaymentMethod(val paymentMethod: PaymentVariations) {
    val _isSelected: BehaviorSubject<Boolean>? = BehaviorSubject.createDefault(false)

    val isSelected: Boolean
        get() = _isSelected?.value == true

    override fun equals(other: Any?): Boolean =
        other is PaymentMethod && other.paymentMethod == paymentMethod

    override fun hashCode(): Int = paymentMethod.hashCode()
}
