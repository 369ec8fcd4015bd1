/*
 * Describes one pan option from the pan sizes. isAvailable is non-null and stays true when the
 * response omits the available key.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Pan(
    @Expose @SerializedName("pan") var pan: String? = null,
    @Expose @SerializedName("pan_name") var panName: String? = null,
    @Expose @SerializedName("pan_description") var panDescription: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("available") var isAvailable: Boolean = true
) : Parcelable
