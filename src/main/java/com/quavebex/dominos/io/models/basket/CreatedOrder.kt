/*
 * The response to order creation, adding the new order id, total and status as strings to the
 * basket response fields.
 */
package com.quavebex.dominos.io.models.basket

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreatedOrder : BasketResponse() {
    @Expose @SerializedName("order_id") var orderId: String? = null
    @Expose @SerializedName("total") var total: String? = null
    @Expose @SerializedName("status") var status: String? = null
}
