/*
 * A response listing saved addresses on top of the common fields. addresses stays null when the
 * key is absent.
 */
package com.quavebex.dominos.io.models.address

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.profile.ProfileAddress

class MyAddressesResponse : BaseResponse() {
    @SerializedName("addresses")
    var addresses: ArrayList<ProfileAddress>? = null
}
