/*
 * Describes one size-and-pan pairing. Its pansizeId is the value that findDefaultPan and
 * findSelectedSpec compare with Spec.pansizeId to tie specs to pans.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Combined(
    @Expose @SerializedName("pansize_id") var pansizeId: String? = null,
    @Expose @SerializedName("size") var size: String? = null,
    @Expose @SerializedName("pan") var pan: String? = null,
    @Expose @SerializedName("available") var available: Boolean? = null
) : Parcelable
