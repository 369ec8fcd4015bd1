package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One filter of a category (category.filters), e.g. "Spicy". A product matches it when the
 * product's filter ids hold `id`. `isSelected` is the user's choice in the filters dialog.
 */
@Parcelize
data class Data(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("selected") var isSelected: Boolean? = false
) : Parcelable
