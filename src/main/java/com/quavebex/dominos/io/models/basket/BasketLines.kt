/*
 * Parcelable Gson models for basket lines other than single products: combos with their items
 * list, dependent products and extra products. Each has a string id, name and price. Each has a
 * quantity that defaults to 1, whether the object is built in code or the key is left out of the
 * JSON.
 */
package com.quavebex.dominos.io.models.basket

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class BasketCombo(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("quantity") var quantity: Int? = 1,
    @Expose @SerializedName("items") var items: ArrayList<String>? = arrayListOf()
) : Parcelable

@Parcelize
data class DependentProduct(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("quantity") var quantity: Int? = 1,
    @Expose @SerializedName("not_removable") var notRemovable: Boolean = false
) : Parcelable

@Parcelize
data class ExtraProduct(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("quantity") var quantity: Int? = 1,
    @Expose @SerializedName("linked_coupon_code") var linkedCouponCode: String? = null
) : Parcelable
