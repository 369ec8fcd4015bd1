package com.quavebex.dominos.io.models.history

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.menu.BasketProduct
import kotlinx.parcelize.Parcelize

/** The customer's last orders (api/customer/archive). */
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

/** Asks the server to rebuild an earlier order (api/store/reorder). */
data class ReorderRequest(
    @Expose @SerializedName("order_id") var orderId: String? = null
)

/**
 * The order rebuilt for the current menu. The menu merges its products into the basket once
 * (MenuController.handleReorder).
 */
@Parcelize
data class ReorderResponse(
    @Expose @SerializedName("store_id") var storeId: String? = null,
    @Expose @SerializedName("delivery_method") var deliveryMethod: String? = null,
    @Expose @SerializedName("products") var products: List<BasketProduct?>? = null
) : BaseResponse(), Parcelable
