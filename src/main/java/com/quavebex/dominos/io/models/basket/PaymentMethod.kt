/*
 * Payment options. PaymentVariations pairs each option with its lowercase server key, and
 * PaymentMethod wraps one option with an observable selected flag.
 */
package com.quavebex.dominos.io.models.basket

import io.reactivex.rxjava3.subjects.BehaviorSubject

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

    /**
     * Gives the constant name, such as "CASH", not the key "cash".
     */
    override fun toString(): String = name

    companion object {
        /**
         * Matches either the key or the name, ignoring case, so "Cash" gives CASH. Null or unknown
         * input gives null.
         */
        fun fromKey(key: String?): PaymentVariations? =
            values().firstOrNull { it.key.equals(key, ignoreCase = true) || it.name.equals(key, ignoreCase = true) }
    }
}

class PaymentMethod(val paymentMethod: PaymentVariations) {
    /**
     * Starts at false and replays the latest value to new subscribers, and isSelected reads that
     * current value.
     */
    val _isSelected: BehaviorSubject<Boolean>? = BehaviorSubject.createDefault(false)

    val isSelected: Boolean
        get() = _isSelected?.value == true

    /**
     * Equality and hash use only the option, so the selection state does not affect lookups.
     */
    override fun equals(other: Any?): Boolean =
        other is PaymentMethod && other.paymentMethod == paymentMethod

    override fun hashCode(): Int = paymentMethod.hashCode()
}
