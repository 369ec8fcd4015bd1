package com.quavebex.dominos.ui.main.payment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the EveryPay payment page hands back (extra "everypay_response"): whether the payment or
 * card registration went through and, when it did, the token the order or the card is sent with.
 */
@Parcelize
data class EveryPayResult(
    val isSuccess: Boolean = false,
    val token: String? = null,
    val message: String? = null
) : Parcelable
