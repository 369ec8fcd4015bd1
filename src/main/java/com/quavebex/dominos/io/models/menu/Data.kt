/*
 * Holds an id and name pair with a nullable selected flag that defaults to false when the key is
 * absent. MenuCategory uses it for its filters.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Data(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("selected") var isSelected: Boolean? = false
) : Parcelable
