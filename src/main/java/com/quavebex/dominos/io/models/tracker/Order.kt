package com.quavebex.dominos.io.models.tracker

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

/** Answer of api/customer/order/check_last_order: whether the customer has an order in progress. */
class ActiveOrder : BaseResponse() {
    @SerializedName("active")
    var active: Boolean = false

    @SerializedName("order_id")
    var orderId: String? = null

    fun hasActiveOrder(): Boolean = active
}

/** Answer of api/customer/order/status: the order in progress with its status. */
class OrderResponse : BaseResponse() {
    @SerializedName("order")
    var order: Order? = null
}

/**
 * An order as the tracker shows it. [orderStatus] is the status code: S started, P preparation,
 * O in the oven, Q quality control, R ready for pick-up, D out for delivery, F finalized, NOORDER
 * none.
 */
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
    /** True while the order has a status other than none. */
    fun hasActiveOrder(): Boolean = !orderStatus.isNullOrEmpty() && orderStatus != NO_ORDER

    companion object {
        const val NO_ORDER = "NOORDER"
    }
}

/** A line of a tracked order: quantity, name and the price text. */
class Item(
    @SerializedName("quantity") var quantity: Int = 1,
    @SerializedName("name") var name: String? = null,
    @SerializedName("price") var price: String? = null
)
