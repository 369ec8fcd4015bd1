package com.quavebex.dominos.io.models.profile

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

/** Answer of api/customer/payment/everypay (and .../cards): the customer's stored cards. */
class EveryPayPaymentMethodsResponse : ProfileResponse() {
    @SerializedName("cards")
    var cards: ArrayList<EveryPayCard>? = null
}

/** A stored card; [token] is what a payment with it sends. */
class EveryPayCard(
    @SerializedName("id") var id: String? = null,
    @SerializedName("token") var token: String? = null,
    @SerializedName("card_type") var cardType: String? = null,
    @SerializedName("last_four_digits") var lastFourDigits: String? = null,
    @SerializedName("expiry_month") var expiryMonth: String? = null,
    @SerializedName("expiry_year") var expiryYear: String? = null
) {
    /** "•••• 1234", or "" without digits. */
    fun maskedNumber(): String = lastFourDigits?.let { "•••• $it" } ?: ""
}

/** Body of POST api/customer/payment/everypay: the token the payment page returned. */
class AddEveryPayCardRequest(
    @SerializedName("token") var token: String? = null
)

/** Answer of adding a card (EveryPay or MyPos). */
class ProfileAddCardResponse : ProfileResponse() {
    @SerializedName("card")
    var card: EveryPayCard? = null
}

/** Body of deleting a stored card. */
class DeleteEveryPayCardRequest(
    @SerializedName("id") var id: String? = null
)

class ProfileDeleteCardResponse : ProfileResponse()

class DeleteAdyenCardsResponse : BaseResponse()
