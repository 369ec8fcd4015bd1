/*
 * Models a geocoding reply and flattens its first result into plain address fields. Gson fills
 * results, status and errorMessage, while the transient fields stay null until
 * setFromAddressComponents copies values out of the first result. After that call, the
 * GoogleResponse constructor of ProfileAddress can read them. Check hasResult before trusting the
 * copied values.
 */
package com.quavebex.dominos.io.models.google

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GoogleResponse(
    @Expose @SerializedName("results") val results: List<GoogleResult>? = null,
    @Expose @SerializedName("status") val status: String? = null,
    @Expose @SerializedName("error_message") val errorMessage: String? = null,
) {
    /**
     * These derived fields are transient, so Gson skips them, and only setFromAddressComponents
     * fills them.
     */
    @Transient var street: String? = null
    @Transient var number: String? = null
    @Transient var area: String? = null
    @Transient var city: String? = null
    @Transient var postalCode: String? = null
    @Transient var country: String? = null
    @Transient var formattedAddress: String? = null
    @Transient var latitude: Double? = null
    @Transient var longitude: Double? = null

    /**
     * Returns false for any status other than "OK", and also for an "OK" reply whose results list
     * is empty or missing.
     */
    val hasResult: Boolean
        get() = status == STATUS_OK && !results.isNullOrEmpty()

    /**
     * Reads only the first result and returns this for chaining, and with no result nothing
     * changes. Any field whose component is absent keeps its previous value, and latitude and
     * longitude change only when the result has a location.
     */
    fun setFromAddressComponents(): GoogleResponse {
        val result = results?.firstOrNull() ?: return this
        val components = result.addressComponents.orEmpty()
        fun find(type: String): GoogleAddressComponent? =
            components.firstOrNull { it.types?.contains(type) == true }

        street = find(TYPE_ROUTE)?.longName ?: street
        number = find(TYPE_STREET_NUMBER)?.longName ?: number
        area = (find(TYPE_SUBLOCALITY) ?: find(TYPE_NEIGHBORHOOD))?.longName ?: area
        // This line must run after the area line. When there is neither a locality nor a
        // postal_town, city takes the area just computed. For example, a result with only a
        // sublocality "Old Town" sets both area and city to "Old Town".
        city = (find(TYPE_LOCALITY) ?: find(TYPE_POSTAL_TOWN))?.longName ?: area ?: city
        postalCode = find(TYPE_POSTAL_CODE)?.longName ?: postalCode
        // Country takes shortName, while the other fields take longName.
        country = find(TYPE_COUNTRY)?.shortName ?: country
        formattedAddress = result.formattedAddress ?: formattedAddress
        result.geometry?.location?.let {
            latitude = it.lat
            longitude = it.lng
        }
        return this
    }

    companion object {
        const val STATUS_OK = "OK"
        const val STATUS_ZERO_RESULTS = "ZERO_RESULTS"
        const val TYPE_ROUTE = "route"
        const val TYPE_STREET_NUMBER = "street_number"
        const val TYPE_SUBLOCALITY = "sublocality"
        const val TYPE_NEIGHBORHOOD = "neighborhood"
        const val TYPE_LOCALITY = "locality"
        const val TYPE_POSTAL_TOWN = "postal_town"
        const val TYPE_POSTAL_CODE = "postal_code"
        const val TYPE_COUNTRY = "country"
    }
}

class GoogleResult(
    @Expose @SerializedName("address_components") val addressComponents: List<GoogleAddressComponent>? = null,
    @Expose @SerializedName("formatted_address") val formattedAddress: String? = null,
    @Expose @SerializedName("geometry") val geometry: GoogleGeometry? = null,
    @Expose @SerializedName("place_id") val placeId: String? = null,
)

class GoogleAddressComponent(
    @Expose @SerializedName("long_name") val longName: String? = null,
    @Expose @SerializedName("short_name") val shortName: String? = null,
    @Expose @SerializedName("types") val types: List<String>? = null,
)

class GoogleGeometry(
    @Expose @SerializedName("location") val location: GoogleLocation? = null,
)

class GoogleLocation(
    @Expose @SerializedName("lat") val lat: Double? = null,
    @Expose @SerializedName("lng") val lng: Double? = null,
)
