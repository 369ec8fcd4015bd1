/*
 * Models a topping from the menu or from a product. quantity and quantityString come from separate
 * keys, and findToppingSelection fills a missing quantityString from quantity, defaulting to "1".
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Topping(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("type") var type: String? = null,
    @Expose @SerializedName("quantity") var quantity: String? = null,
    @Expose @SerializedName("selected_quantity") var quantityString: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("position") var position: Int? = null
) : Parcelable
