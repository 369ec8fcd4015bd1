package com.quavebex.dominos.io.models.everyPay

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

/** Answer of api/customer/payment/braintree/token. */
class EveryPayPayPalResponse : BaseResponse() {
    @SerializedName("token")
    var token: String? = null
}

/** Body of api/iris/everypay/getStatus. */
class IrisRequest(
    @SerializedName("order_id") var orderId: String? = null
)
