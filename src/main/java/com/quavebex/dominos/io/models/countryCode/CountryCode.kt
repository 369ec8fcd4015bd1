/*
 * Holds one country entry parsed by Gson, with every field nullable; the JSON key "flag" lands in
 * the emoji property.
 */
package com.quavebex.dominos.io.models.countryCode

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CountryCode(
    @Expose @SerializedName("country") val country: String? = null,
    @Expose @SerializedName("code") val code: String? = null,
    @Expose @SerializedName("name") val name: String? = null,
    @Expose @SerializedName("flag") val emoji: String? = null,
)
