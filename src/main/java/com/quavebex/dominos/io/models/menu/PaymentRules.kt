/*
 * Models payment settings and notices carried by the menu, and maps a card name to a
 * PaymentVariations value.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.quavebex.dominos.io.models.basket.PaymentVariations
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentMethods(
    @Expose @SerializedName("cash") val cash: Boolean? = null,
    @Expose @SerializedName("credit_card") val creditCard: Boolean? = null,
    @Expose @SerializedName("mobile_pos") val mobilePos: Boolean? = null,
    @Expose @SerializedName("paypal") val paypal: Boolean? = null,
    @Expose @SerializedName("iris") val iris: Boolean? = null
) : Parcelable {
    /**
     * Each has method treats a missing flag as false, so null and false read the same.
     */
    fun hasCash(): Boolean = cash == true
    fun hasCreditCard(): Boolean = creditCard == true
    fun hasMobilePos(): Boolean = mobilePos == true
    fun hasPaypal(): Boolean = paypal == true
    fun hasIris(): Boolean = iris == true
}

/**
 * Lists payment entries separately for delivery and carryout orders, kept as raw strings.
 */
@Parcelize
data class AvailablePayments(
    @Expose @SerializedName("delivery") val delivery: List<String>? = null,
    @Expose @SerializedName("carryout") val carryout: List<String>? = null
) : Parcelable

@Parcelize
data class Covid(
    @Expose @SerializedName("title") val title: String? = null,
    @Expose @SerializedName("description") val description: String? = null
) : Parcelable

@Parcelize
data class AlertPopUp(
    @Expose @SerializedName("enabled") val enabled: Boolean? = null,
    @Expose @SerializedName("title") val title: String? = null,
    @Expose @SerializedName("message") val message: String? = null
) : Parcelable

/**
 * Matches the enum constant name ignoring case but never returns CASH or POS. Any other input,
 * including null or "cash", yields EVERYPAY.
 */
fun String?.getNameOfCreditCard(): PaymentVariations =
    PaymentVariations.values().firstOrNull { it.name.equals(this, ignoreCase = true) && it != PaymentVariations.CASH && it != PaymentVariations.POS }
        ?: PaymentVariations.EVERYPAY
