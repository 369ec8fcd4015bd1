package com.quavebex.dominos.io.models.profile

import com.google.gson.annotations.SerializedName

/** Answer of GET api/customer/addresses. */
class ProfileAddressesListResponse : ProfileResponse() {
    @SerializedName("addresses")
    var addresses: ArrayList<ProfileAddress>? = null
}

/** Answers of adding, updating and deleting an address: the address as the server keeps it. */
class ProfileAddAddressResponse : ProfileResponse() {
    @SerializedName("address")
    var address: ProfileAddress? = null
}

class ProfileUpdateAddressResponse : ProfileResponse() {
    @SerializedName("address")
    var address: ProfileAddress? = null
}

class ProfileDeleteAddressResponse : ProfileResponse()
