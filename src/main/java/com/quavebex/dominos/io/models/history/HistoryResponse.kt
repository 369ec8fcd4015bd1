/*
 * Carries past orders and reorder data. HistoryResponse lists orders whose entries may be null,
 * ReorderRequest names one order by id, and ReorderResponse returns that order's store, delivery
 * method and BasketProduct lines.
 */
package com.quavebex.dominos.io.models.history

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.menu.BasketProduct
import kotlinx.parcelize.Parcelize

class HistoryResponse : BaseResponse() {
    @Expose @SerializedName("orders") var orders: List<HistoryOrder?>? = null
}

@Parcelize
data class HistoryOrder(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("date") var date: String? = null,
    @Expose @SerializedName("total") var total: String? = null,
    @Expose @SerializedName("store_id") var storeId: String? = null,
    @Expose @SerializedName("products") var products: List<BasketProduct?>? = null
) : Parcelable

data class ReorderRequest(
    @Expose @SerializedName("order_id") var orderId: String? = null
)

/**
 * Parcelize writes only the three primary-constructor properties, so nothing inherited from
 * BaseResponse travels through a Parcel.
 */
@Parcelize
data class ReorderResponse(
    @Expose @SerializedName("store_id") var storeId: String? = null,
    @Expose @SerializedName("delivery_method") var deliveryMethod: String? = null,
    @Expose @SerializedName("products") var products: List<BasketProduct?>? = null
) : BaseResponse(), Parcelable
