/*
 * A request body that names the stored payment detail to delete by its recurring_detail_reference.
 */
package com.quavebex.dominos.io.models.adyen.payment

import com.google.gson.annotations.SerializedName

class DeleteAdyenPaymentRequest(
    @SerializedName("recurring_detail_reference") var recurringDetailReference: String? = null
)
