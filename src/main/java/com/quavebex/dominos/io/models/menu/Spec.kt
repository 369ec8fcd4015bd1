/*
 * Ties a product to one pansize, with its own price and topping price as strings. isDefault marks
 * the spec that findDefaultSpec returns.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Spec(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("pansize_id") var pansizeId: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("topping_price") var toppingPrice: String? = null,
    @Expose @SerializedName("default") var isDefault: Boolean? = null
) : Parcelable
