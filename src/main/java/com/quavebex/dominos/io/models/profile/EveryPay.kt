/*
 * Models saved-card profile responses and the requests to add or delete a card. Card type, expiry
 * and last digits all stay as strings. The list, add and delete responses extend ProfileResponse.
 */
package com.quavebex.dominos.io.models.profile

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class EveryPayPaymentMethodsResponse : ProfileResponse() {
    @SerializedName("cards")
    var cards: ArrayList<EveryPayCard>? = null
}

class EveryPayCard(
    @SerializedName("id") var id: String? = null,
    @SerializedName("token") var token: String? = null,
    @SerializedName("card_type") var cardType: String? = null,
    @SerializedName("last_four_digits") var lastFourDigits: String? = null,
    @SerializedName("expiry_month") var expiryMonth: String? = null,
    @SerializedName("expiry_year") var expiryYear: String? = null
) {
    /**
     * For example, lastFourDigits "1234" gives "•••• 1234", and null gives an empty string.
     */
    fun maskedNumber(): String = lastFourDigits?.let { "•••• $it" } ?: ""
}

class AddEveryPayCardRequest(
    @SerializedName("token") var token: String? = null
)

class ProfileAddCardResponse : ProfileResponse() {
    @SerializedName("card")
    var card: EveryPayCard? = null
}

class DeleteEveryPayCardRequest(
    @SerializedName("id") var id: String? = null
)

class ProfileDeleteCardResponse : ProfileResponse()

/**
 * Unlike the types above, this one extends BaseResponse rather than ProfileResponse.
 */
class DeleteAdyenCardsResponse : BaseResponse()
