/*
 * Extends BaseResponse with the list of EveryPayCard entries read from the "cards" key, which is
 * null when the key is absent.
 */
package com.quavebex.dominos.io.models.creditCard

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.profile.EveryPayCard

class XECardsResponse : BaseResponse() {
    @SerializedName("cards")
    var cards: ArrayList<EveryPayCard>? = null
}
