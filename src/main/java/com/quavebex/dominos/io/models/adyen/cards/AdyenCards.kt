package com.quavebex.dominos.io.models.adyen.cards

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

/** Body of api/payments/get. */
class AdyenCardRequest(
    @SerializedName("channel") var channel: String? = null
)

/** Answer of api/payments/get: the Adyen payment methods as the server forwards them. */
class AdyenPaymentMethodsResponse : BaseResponse()
