package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.quavebex.dominos.io.models.basket.PaymentVariations
import json.Exposed
import json.JsonName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentMethods(
    @Exposed @JsonName("cash") val cash: Boolean? = null,
    @Exposed @JsonName("credit_card") val creditCard: Boolean? = null,
    @Exposed @JsonName("mobile_pos") val mobilePos: Boolean? = null,
    @Exposed @JsonName("paypal") val paypal: Boolean? = null,
    @Exposed @JsonName("iris") val iris: Boolean? = null
) : Parcelable {
    fun hasCash(): Boolean = cash == true
    fun hasCreditCard(): Boolean = creditCard == true
    fun hasMobilePos(): Boolean = mobilePos == true
    fun hasPaypal(): Boolean = paypal == true
    fun hasIris(): Boolean = iris == true
}

@Parcelize
data class AvailablePayments(
    @Exposed @JsonName("delivery") val delivery: List<String>? = null,
    @Exposed @JsonName("carryout") val carryout: List<String>? = null
) : Parcelable

@Parcelize
data class Covid(
    @Exposed @JsonName("title") val title: String? = null,
    @Exposed @JsonName("description") val description: String? = null
) : Parcelable

@Parcelize
data class AlertPopUp(
    @Exposed @JsonName("enabled") val enabled: Boolean? = null,
    @Exposed @JsonName("title") val title: String? = null,
    @Exposed @JsonName("message") val message: String? = null
) : Parcelable

fun String?.getNameOfCreditCard(): PaymentVariations =
    PaymentVariations.values().firstOrNull { it.name.equals(this, ignoreCase = true) && it != PaymentVariations.CASH && it != PaymentVariations.POS }
        ?: PaymentVariations.EVERYPAY
