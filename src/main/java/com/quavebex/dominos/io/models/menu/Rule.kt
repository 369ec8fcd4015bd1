package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.quavebex.dominos.io.models.basket.PaymentMethod
import com.quavebex.dominos.io.models.basket.PaymentVariations
import json.Exposed
import json.JsonName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Rule(
    @Exposed
    @JsonName("allow_change")
    val allowChange: Boolean?,
    @Exposed
    @JsonName("half_more_expensive")
    val halfMoreExpensive: Boolean?,
    @Exposed
    @JsonName("calculations_price_hidden")
    val calculationsPriceHidden: Boolean?,
    @Exposed
    @JsonName("my_pizza")
    val myPizza: Int?,
    @Exposed
    @JsonName("covid19")
    val covid: Covid?,
    @Exposed
    @JsonName("availablePayments")
    val availablePayments: AvailablePayments?,
    @Exposed
    @JsonName("alertPopUp")
    val alertPopUp: AlertPopUp?,
    @Exposed
    @JsonName("payment_methods")
    var paymentMethods: PaymentMethods? = null,
    @Exposed
    @JsonName("payment_gateway")
    var paymenGateway: String? = "EVERYPAY",
    @Exposed
    @JsonName("isParochos")
    val isParochos: Boolean?
) : Parcelable {
    /**
     * Order is fixed: cash, card, POS, PayPal, IRIS. With no paymentMethods the list is empty.
     */
    fun getAvailablePayments() = mutableListOf<PaymentMethod>().apply {
        if (paymentMethods?.hasCash() == true) {
            add(PaymentMethod(PaymentVariations.CASH))
        }
        if (paymentMethods?.hasCreditCard() == true) {
            // The card entry's variation comes from the gateway name, which defaults to EVERYPAY.
            add(
                PaymentMethod(
                    paymenGateway.getNameOfCreditCard()
                )
            )
        }
        if (paymentMethods?.hasMobilePos() == true) {
            add(PaymentMethod(PaymentVariations.POS))
        }
        if (paymentMethods?.hasPaypal() == true) {
            add(PaymentMethod(PaymentVariations.PAYPAL))
        }
        if (paymentMethods?.hasIris() == true) {
            add(PaymentMethod(PaymentVariations.IRIS))
        }
    }

    /**
     * True only when isParochos is explicitly false; a missing flag keeps POS shown.
     */
    fun hidePos(): Boolean = isParochos != null && isParochos.not()

    fun hasContactLess(): Boolean = covid != null

    /**
     * Exact, case-sensitive match; a null gateway gives false.
     */
    fun isXMoney(): Boolean = paymenGateway == "XMONEY"
}
