/*
 * A request carrying an optional channel value, and a response that adds nothing to the common
 * envelope.
 */
package com.quavebex.dominos.io.models.adyen.cards

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class AdyenCardRequest(
    @SerializedName("channel") var channel: String? = null
)

class AdyenPaymentMethodsResponse : BaseResponse()
