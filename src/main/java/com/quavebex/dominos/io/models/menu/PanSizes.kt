/*
 * Groups the menu's size, pan and combined lists, whose entries may be null. findDefaultPan scans
 * combined by pansizeId.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PanSizes(
    @Expose @SerializedName("sizes") var sizes: List<Size?>? = null,
    @Expose @SerializedName("pans") var pans: List<Pan?>? = null,
    @Expose @SerializedName("combined") var combined: List<Combined?>? = null
) : Parcelable
