/*
 * Models one menu product as read from JSON, plus two fields filled later: groupOrder from
 * filterGroup and selectedToppings from findToppingSelection. Both fields are ignored on Parcel
 * and are transient for Gson, so they fall back to their defaults after either round trip.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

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
    @Expose @SerializedName("selected_spec") var selectedSpec: Spec? = null
) : Parcelable {

    /**
     * Holds Int.MAX_VALUE unless filterGroup assigns a group position.
     */
    @IgnoredOnParcel
    @Transient
    var groupOrder: Int = Int.MAX_VALUE

    /**
     * Null means no selection has been built yet. Once findToppingSelection fills it, that
     * function keeps returning this same list.
     */
    @IgnoredOnParcel
    @Transient
    var selectedToppings: MutableList<Topping>? = null

    /**
     * These getters turn a missing flag into false.
     */
    val isCustomizable: Boolean
        get() = customizable == true

    val isMyPizza: Boolean
        get() = myPizza == true

    val isHalfAndHalf: Boolean
        get() = halfAndHalf == true
}
