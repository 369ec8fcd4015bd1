package com.quavebex.dominos.io.models.creditCard

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.profile.EveryPayCard

/** api/customer/payment/cards read as plain cards (the same answer as EveryPayPaymentMethodsResponse). */
class XECardsResponse : BaseResponse() {
    @SerializedName("cards")
    var cards: ArrayList<EveryPayCard>? = null
}
