/*
 * Order tracker models: ActiveOrder answers whether the user has an order in progress, and
 * OrderResponse wraps one Order with its line items. The two hasActiveOrder checks work
 * differently: ActiveOrder returns the server's boolean flag as sent, while Order infers activity
 * from its status text. A null order inside OrderResponse means no order object was parsed.
 */
package com.quavebex.dominos.io.models.tracker

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class ActiveOrder : BaseResponse() {
    @SerializedName("active")
    var active: Boolean = false

    @SerializedName("order_id")
    var orderId: String? = null

    fun hasActiveOrder(): Boolean = active
}

class OrderResponse : BaseResponse() {
    @SerializedName("order")
    var order: Order? = null
}

class Order(
    @SerializedName("order_num") var orderNum: String? = null,
    @SerializedName("status") var orderStatus: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("total") var total: String? = null,
    @SerializedName("store") var store: String? = null,
    @SerializedName("payment_method") var paymentMethod: String? = null,
    @SerializedName("address") var address: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("order_method_title") var orderMethodTitle: String? = null,
    @SerializedName("is_delivery") var isDelivery: Boolean = false,
    @SerializedName("is_takeaway") var isTakeaway: Boolean = false,
    @SerializedName("delivery_time") var deliveryTime: String? = null,
    @SerializedName("items") var items: List<Item>? = null
) {
    /**
     * Active only when the status is present and is not the NO_ORDER sentinel, so a null status,
     * an empty status and "NOORDER" all count as no order. The comparison is case-sensitive, so
     * "noorder" counts as active.
     */
    fun hasActiveOrder(): Boolean = !orderStatus.isNullOrEmpty() && orderStatus != NO_ORDER

    companion object {
        const val NO_ORDER = "NOORDER"
    }
}

/**
 * quantity defaults to 1 when it is not supplied, and price is kept as text rather than a number.
 */
class Item(
    @SerializedName("quantity") var quantity: Int = 1,
    @SerializedName("name") var name: String? = null,
    @SerializedName("price") var price: String? = null
)
