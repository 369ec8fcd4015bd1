package com.quavebex.dominos.io.models.adyen.payment

import com.google.gson.annotations.SerializedName

/** Body of api/payments/delete: the stored Adyen method to remove. */
class DeleteAdyenPaymentRequest(
    @SerializedName("recurring_detail_reference") var recurringDetailReference: String? = null
)
