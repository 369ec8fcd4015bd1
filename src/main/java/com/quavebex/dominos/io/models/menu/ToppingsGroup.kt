package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A topping group of the menu (menu.toppingsGroups): the toppings whose `type` equals this one's,
 * and the portions a topping of the group can be picked in (e.g. 1 "Normal", 2 "Extra").
 */
@Parcelize
data class ToppingsGroup(
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("type") var type: String? = null,
    @Expose @SerializedName("quantities") var quantities: List<ToppingQuantity?>? = null
) : Parcelable

/**
 * One portion of a topping group: the amount (`quantity`, matched against Topping.quantityString)
 * and its title.
 */
@Parcelize
data class ToppingQuantity(
    @Expose @SerializedName("quantity") var quantity: String? = null,
    @Expose @SerializedName("title") var title: String? = null
) : Parcelable
