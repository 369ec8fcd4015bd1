package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A dough of the menu (menu.pansizes.pans). `pan` is the key the combined entries refer to, e.g.
 * "THIN26" (see findPanIdentifier).
 */
@Parcelize
data class Pan(
    @Expose @SerializedName("pan") var pan: String? = null,
    @Expose @SerializedName("pan_name") var panName: String? = null,
    @Expose @SerializedName("pan_description") var panDescription: String? = null,
    @Expose @SerializedName("image_url") var imageUrl: String? = null,
    @Expose @SerializedName("available") var isAvailable: Boolean = true
) : Parcelable
