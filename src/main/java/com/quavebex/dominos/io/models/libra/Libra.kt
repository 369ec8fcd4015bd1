package com.quavebex.dominos.io.models.libra

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class GateWayRequest(
    @SerializedName("order_id") var orderId: String? = null
)

class LibraResponse : BaseResponse()
