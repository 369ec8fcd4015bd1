/*
 * The common base for basket-related responses, adding a must_call flag and an action string to
 * the common envelope. Calculation, order creation and upsell responses extend it.
 */
package com.quavebex.dominos.io.models.basket

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

open class BasketResponse : BaseResponse() {
    @Expose @SerializedName("must_call") var mustCall: Boolean = false
    @Expose @SerializedName("action") var action: String? = null
}
