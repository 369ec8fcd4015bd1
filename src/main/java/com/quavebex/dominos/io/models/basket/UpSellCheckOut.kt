/*
 * Models for the checkout upsell offer. The response carries an UpSellCheckOut with a title, a
 * description and a product list, plus a used_counter string. Each UpSellProduct holds its code,
 * name, price, image URL and quantity as strings. Its "product" key maps to an
 * UpSellSelectedProduct with a spec id and a name.
 */
package com.quavebex.dominos.io.models.basket

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

class UpSellCheckOutResponse : BasketResponse() {
    @Expose @SerializedName("upsell") var upSellCheckOut: UpSellCheckOut? = null
    @Expose @SerializedName("used_counter") var usedCounter: String? = null
}

@Parcelize
data class UpSellCheckOut(
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("description") var description: String? = null,
    @Expose @SerializedName("products") var products: ArrayList<UpSellProduct>? = arrayListOf()
) : Parcelable

@Parcelize
data class UpSellProduct(
    @Expose @SerializedName("code") var code: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("quantity") var quantity: String? = null,
    @Expose @SerializedName("product") var selectedProduct: UpSellSelectedProduct? = null
) : Parcelable

@Parcelize
data class UpSellSelectedProduct(
    @Expose @SerializedName("spec_id") var specId: String? = null,
    @Expose @SerializedName("name") var name: String? = null
) : Parcelable
