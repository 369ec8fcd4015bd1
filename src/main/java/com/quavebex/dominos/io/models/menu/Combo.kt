/*
 * Models the combo section of the menu. MenuCombo holds a title, an image, the combo list and the
 * combo groups. Each Combo or ComboGroup is a display record whose price and promo texts stay as
 * received strings.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MenuCombo(
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("combos") var compos: List<Combo?>? = null,
    @Expose @SerializedName("groups") var groups: List<ComboGroup?>? = null
) : Parcelable

/**
 * Price stays a raw string, and no parsing happens in this type.
 */
@Parcelize
data class Combo(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("group_id") var groupId: String? = null,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("description") var description: String? = null,
    @Expose @SerializedName("terms") var terms: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("promo") var promo: String? = null,
    @Expose @SerializedName("price") var price: String? = null
) : Parcelable

@Parcelize
data class ComboGroup(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("description") var description: String? = null,
    @Expose @SerializedName("terms") var terms: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("promo") var promo: String? = null
) : Parcelable
