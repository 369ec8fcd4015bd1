package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A topping of the menu (menu.toppings) or of a product (product.productToppings).
 *
 * `type` names its group (ToppingsGroup.type, ToppingType). On a product, `quantity` is the
 * portion the recipe already holds; `quantityString` is the portion picked on the details screen
 * (one of the group's quantities, "0" for none). `price` is the topping's own default price: a
 * topping whose default price is exactly 0 costs nothing extra.
 */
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
