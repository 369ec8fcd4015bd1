/*
 * Builds basket lines either from a menu Product or from a quantity plus a list of spec ids. Both
 * paths fall back to defaults instead of failing on missing data.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class BasketProduct(
    @Expose @SerializedName("product_id") var productId: String? = null,
    @Expose @SerializedName("spec_id") var specId: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("quantity") var quantity: Int = 1,
    @Expose @SerializedName("toppings") var toppings: ArrayList<Topping>? = null,
    @Expose @SerializedName("spec_ids") var specIds: ArrayList<String>? = null
) : Parcelable {

    /**
     * Takes the id and price from the spec that chosenSpec picks. It falls back to the product
     * price when that spec has no price or no spec exists, and null toppings are dropped.
     */
    constructor(product: Product) : this(
        productId = product.id,
        specId = product.chosenSpec()?.id,
        name = product.name,
        imageUrl = product.imageUrl,
        price = product.chosenSpec()?.price ?: product.price,
        toppings = product.productToppings?.filterNotNull()?.let { ArrayList(it) }
    )

    /**
     * An unparsable quantity gives 1, for example "x" becomes 1. specId is the first id, or null
     * for an empty list, and specIds holds a copy of the list passed in.
     */
    constructor(quantity: String, specIds: MutableList<String>) : this(
        specId = specIds.firstOrNull(),
        quantity = quantity.toIntOrNull() ?: 1,
        specIds = ArrayList(specIds)
    )
}

/**
 * Picks selectedSpec, else the first spec flagged default, else the first spec.
 */
private fun Product.chosenSpec(): Spec? =
    selectedSpec ?: specs?.firstOrNull { it?.isDefault == true } ?: specs?.firstOrNull()
