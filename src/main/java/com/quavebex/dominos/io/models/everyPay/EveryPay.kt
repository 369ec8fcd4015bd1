/*
 * Pairs a response that carries a "token" string with a request whose only field is order_id.
 */
package com.quavebex.dominos.io.models.everyPay

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class EveryPayPayPalResponse : BaseResponse() {
    @SerializedName("token")
    var token: String? = null
}

class IrisRequest(
    @SerializedName("order_id") var orderId: String? = null
)
