/*
 * Carries a payment outcome; the defaults mean failure with no token or message.
 */
package com.quavebex.dominos.ui.main.payment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EveryPayResult(
    val isSuccess: Boolean = false,
    val token: String? = null,
    val message: String? = null
) : Parcelable
