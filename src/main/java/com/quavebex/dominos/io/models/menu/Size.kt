/*
 * Describes one size choice. isAvailable is nullable, so an absent key leaves it null rather than
 * true or false.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Size(
    @Expose @SerializedName("size") var size: String? = null,
    @Expose @SerializedName("size_name") var sizeName: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("available") var isAvailable: Boolean? = null
) : Parcelable
