/*
 * Describes a topping group by name and type string, together with its selectable quantities. Each
 * quantity pairs a value with a display title, and any entry may be null.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ToppingsGroup(
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("type") var type: String? = null,
    @Expose @SerializedName("quantities") var quantities: List<ToppingQuantity?>? = null
) : Parcelable

@Parcelize
data class ToppingQuantity(
    @Expose @SerializedName("quantity") var quantity: String? = null,
    @Expose @SerializedName("title") var title: String? = null
) : Parcelable
