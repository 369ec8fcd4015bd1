/*
 * Describes one upsell swap offer. UpSellData.findForFixedProductSwapAndGetProductId matches on id
 * and returns targetProductId, so a swap with a null id can never be found.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SwapProduct(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("product_id") var productId: String? = null,
    @Expose @SerializedName("target_product_id") var targetProductId: String? = null,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("description") var description: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("price") var price: String? = null
) : Parcelable
