/*
 * Holds the store rules read from JSON through Gson and passed between Android components as a
 * Parcelable: price-display flags, payment settings and alert data. getAvailablePayments turns the
 * paymentMethods flags and paymentGateway into an ordered list of payment options.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.quavebex.dominos.io.models.basket.PaymentMethod
import com.quavebex.dominos.io.models.basket.PaymentVariations
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Rule(
    @Expose
    @SerializedName("allow_change")
    val allowChange: Boolean?,
    @Expose
    @SerializedName("half_more_expensive")
    val halfMoreExpensive: Boolean?,
    @Expose
    @SerializedName("calculations_price_hidden")
    val calculationsPriceHidden: Boolean?,
    @Expose
    @SerializedName("my_pizza")
    val myPizza: Int?,
    @Expose
    @SerializedName("covid19")
    val covid: Covid?,
    @Expose
    @SerializedName("availablePayments")
    val availablePayments: AvailablePayments?,
    @Expose
    @SerializedName("alertPopUp")
    val alertPopUp: AlertPopUp?,
    @Expose
    @SerializedName("payment_methods")
    var paymentMethods: PaymentMethods? = null,
    @Expose
    @SerializedName("payment_gateway")
    var paymentGateway: String? = "EVERYPAY",
    @Expose
    @SerializedName("isParochos")
    val isParochos: Boolean?
) : Parcelable {
    /**
     * Builds a new list on each call, always in the order cash, card, mobile POS, PayPal, IRIS; a
     * null paymentMethods gives an empty list.
     */
    fun getAvailablePayments() = mutableListOf<PaymentMethod>().apply {
        if (paymentMethods?.hasCash() == true) {
            add(PaymentMethod(PaymentVariations.CASH))
        }
        if (paymentMethods?.hasCreditCard() == true) {
            // The card entry's variation comes from paymentGateway, not from a fixed constant.
            add(
                PaymentMethod(
                    paymentGateway.getNameOfCreditCard()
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
     * Only an explicit false hides POS; null or true gives false.
     */
    fun hidePos(): Boolean = isParochos != null && isParochos.not()

    /**
     * Depends only on whether covid is present, not on its contents.
     */
    fun hasContactLess(): Boolean = covid != null

    /**
     * Exact, case-sensitive match, so the default "EVERYPAY" gives false.
     */
    fun isXMoney(): Boolean = paymentGateway == "XMONEY"
}
