/*
 * Holds one menu category with its products and filter entries. The helpers in Menu.kt scan these
 * products by id, and findHalfAndHalfProducts reads only categories whose pizza flag is true, so a
 * missing flag counts as false.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MenuCategory(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("large_image_url") var largeImageUrl: String? = null,
    @Expose @SerializedName("vegan") var isVeganCategory: Boolean? = null,
    @Expose @SerializedName("pizza") var isPizzaCategory: Boolean? = null,
    @Expose @SerializedName("has_my_pizza") var hasMyPizza: Boolean? = null,
    @Expose @SerializedName("filters") var filters: List<Data>? = null,
    @Expose @SerializedName("products") var products: List<Product>? = null
) : Parcelable
