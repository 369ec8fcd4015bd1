package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The menu's combos tab (menu.combos): its title and icon, the combos and the groups some of them
 * belong to (PriceDisplay.flattenCombo shows one entry per group).
 */
@Parcelize
data class MenuCombo(
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("combos") var compos: List<Combo?>? = null,
    @Expose @SerializedName("groups") var groups: List<ComboGroup?>? = null
) : Parcelable

/** A deal of the menu. `grouId` is the id of its group, null when it stands alone. */
@Parcelize
data class Combo(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("group_id") var grouId: String? = null,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("description") var description: String? = null,
    @Expose @SerializedName("terms") var terms: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("promo") var promo: String? = null,
    @Expose @SerializedName("price") var price: String? = null
) : Parcelable

/** A group of combos, shown as one entry of the combos tab. */
@Parcelize
data class ComboGroup(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("description") var description: String? = null,
    @Expose @SerializedName("terms") var terms: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("promo") var promo: String? = null
) : Parcelable
