package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A product of a menu category (category.products). `specs` are its orderable variants; a product
 * that is `customizable`, or has more than one spec, opens the details screen instead of going
 * straight into the basket. `myPizza` marks the "make your own" product the my-pizza card shows,
 * `halfAndHalf` the pizzas the half-and-half screen offers. `groupId` names its group of the menu
 * (menu.groups); `filterIds` the category filters (category.filters) it matches.
 */
@Parcelize
data class Product(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("description") var description: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("customizable") var customizable: Boolean? = null,
    @Expose @SerializedName("my_pizza") var myPizza: Boolean? = null,
    @Expose @SerializedName("half_and_half") var halfAndHalf: Boolean? = null,
    @Expose @SerializedName("display_type") var displayType: String? = null,
    @Expose @SerializedName("group_id") var groupId: String? = null,
    @Expose @SerializedName("order") var order: Int? = null,
    @Expose @SerializedName("filters") var filterIds: List<String?>? = null,
    @Expose @SerializedName("specs") var specs: List<Spec?>? = null,
    @Expose @SerializedName("toppings") var productToppings: List<Topping?>? = null,
    /** The spec picked on the details screen; the default spec until then. */
    @Expose @SerializedName("selected_spec") var selectedSpec: Spec? = null
) : Parcelable {

    /** Order of the product's group, set by filterGroup; products of unknown groups go last. */
    @IgnoredOnParcel
    @Transient
    var groupOrder: Int = Int.MAX_VALUE

    /** The toppings picked on the details screen (see findToppingSelection); null until it opens. */
    @IgnoredOnParcel
    @Transient
    var selectedToppings: MutableList<Topping>? = null

    val isCustomizable: Boolean
        get() = customizable == true

    val isMyPizza: Boolean
        get() = myPizza == true

    val isHalfAndHalf: Boolean
        get() = halfAndHalf == true
}
