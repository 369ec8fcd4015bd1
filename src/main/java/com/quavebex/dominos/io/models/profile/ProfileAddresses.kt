/*
 * Gson-mapped response shapes for the profile address endpoints. Each extends ProfileResponse and
 * carries either the whole address list, the one created or updated address, or nothing beyond the
 * base fields.
 */
package com.quavebex.dominos.io.models.profile

import com.google.gson.annotations.SerializedName

class ProfileAddressesListResponse : ProfileResponse() {
    @SerializedName("addresses")
    var addresses: ArrayList<ProfileAddress>? = null
}

class ProfileAddAddressResponse : ProfileResponse() {
    @SerializedName("address")
    var address: ProfileAddress? = null
}

class ProfileUpdateAddressResponse : ProfileResponse() {
    @SerializedName("address")
    var address: ProfileAddress? = null
}

class ProfileDeleteAddressResponse : ProfileResponse()
