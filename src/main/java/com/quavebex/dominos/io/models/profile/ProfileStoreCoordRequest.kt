/*
 * Request body that carries a location for a store-by-coordinates lookup, plus a helper that fills
 * in the combined latlng text from the two numbers.
 */
package com.quavebex.dominos.io.models.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileStoreCoordRequest(
    @Expose @SerializedName("latitude") var latitude: Double? = null,
    @Expose @SerializedName("longitude") var longitude: Double? = null,
    @Expose @SerializedName("latlng") var latlng: String? = null,
) {
    /**
     * Ignores this instance's fields and builds a new request. An explicit latlng wins; otherwise
     * both coordinates must be present, so 42.5 and 23.3 give "42.5,23.3", and one missing
     * coordinate leaves latlng null.
     */
    fun getStoreCoordRequest(latitude: Double?, longitude: Double?, latlng: String?): ProfileStoreCoordRequest =
        ProfileStoreCoordRequest(
            latitude,
            longitude,
            latlng ?: if (latitude != null && longitude != null) "$latitude,$longitude" else null,
        )
}
