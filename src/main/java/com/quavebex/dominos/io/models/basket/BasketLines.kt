package com.quavebex.dominos.io.models.basket

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A combo (menu deal) line of the basket. */
@Parcelize
data class BasketCombo(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("quantity") var quantity: Int? = 1,
    @Expose @SerializedName("items") var items: ArrayList<String>? = arrayListOf()
) : Parcelable

/**
 * An item that depends on another line (e.g. a dip that comes with a pizza). remRemoveFunc marks
 * the ones the user may not remove.
 */
@Parcelize
data class DependentProduct(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("quantity") var quantity: Int? = 1,
    @Expose @SerializedName("not_removable") var remRemoveFunc: Boolean = false
) : Parcelable

/** A line the server adds to a calculation, often through a coupon (linkedCouponCode). */
@Parcelize
data class ExtraProduct(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("price") var price: String? = null,
    @Expose @SerializedName("quantity") var quantity: Int? = 1,
    @Expose @SerializedName("linked_coupon_code") var linkedCouponCode: String? = null
) : Parcelable
