/*
 * Models a saved delivery address, built either from JSON or from a parsed geocoding result. It
 * derives its display text and coordinate string from its own fields.
 */
package com.quavebex.dominos.io.models.profile

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models.google.GoogleResponse
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfileAddress(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("friendly_name") var friendlyName: String? = null,
    @Expose @SerializedName("street") var street: String? = null,
    @Expose @SerializedName("number") var number: String? = null,
    @Expose @SerializedName("area") var area: String? = null,
    @Expose @SerializedName("city") var city: String? = null,
    @Expose @SerializedName("postal_code") var postalCode: String? = null,
    @Expose @SerializedName("floor") var floor: String? = null,
    @Expose @SerializedName("door_bell") var doorBell: String? = null,
    @Expose @SerializedName("delivery_comments") var deliveryComments: String? = null,
    @Expose @SerializedName("phone") var phone: String? = null,
    @Expose @SerializedName("country_code") var countryCode: String? = null,
    @Expose @SerializedName("latitude") var latitude: Double? = null,
    @Expose @SerializedName("longitude") var longitude: Double? = null,
    @Expose @SerializedName("type") var type: Int? = null,
    @Expose @SerializedName("store_id") var storeId: String? = null,
) : Parcelable {

    /**
     * Copies only fields that GoogleResponse.setFromAddressComponents sets, so that call must come
     * first or every copied field stays null. Country and formattedAddress are not carried over,
     * and id stays null, so the new address is not in edit mode.
     */
    constructor(googleResponse: GoogleResponse) : this(
        street = googleResponse.street,
        number = googleResponse.number,
        area = googleResponse.area,
        city = googleResponse.city,
        postalCode = googleResponse.postalCode,
        latitude = googleResponse.latitude,
        longitude = googleResponse.longitude,
    )

    /**
     * True once the address has a non-empty id.
     */
    @IgnoredOnParcel
    val isEditMode: Boolean
        get() = !id.isNullOrEmpty()

    /**
     * Joins street and number with a space, then adds area and city with commas, skipping blank
     * parts. For example, street "Main", number "5", area "" and city "Town" give "Main 5, Town".
     */
    @IgnoredOnParcel
    val fullAddressName: String
        get() = listOfNotNull(
            listOfNotNull(street, number).filter { it.isNotBlank() }.joinToString(" ").ifBlank { null },
            area?.takeIf { it.isNotBlank() },
            city?.takeIf { it.isNotBlank() }
        ).joinToString(", ")

    /**
     * Needs both coordinates. For example, 1.5 and 2.0 give "1.5,2.0", and if either is null the
     * result is null.
     */
    @IgnoredOnParcel
    val latlng: String?
        get() = if (latitude != null && longitude != null) "$latitude,$longitude" else null
}
