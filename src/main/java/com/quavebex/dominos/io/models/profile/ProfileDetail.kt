package com.quavebex.dominos.io.models.profile

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

/** Answers of the customer endpoints (api/customer...), told apart by their type. */
open class ProfileResponse : BaseResponse()

/** The signed-in customer (GET api/customer). */
class ProfileDetail(
    @SerializedName("id") var id: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("first_name") var firstName: String? = null,
    @SerializedName("last_name") var lastName: String? = null,
    @SerializedName("contact_phone") var contactPhone: String? = null,
    @SerializedName("country_code") var countryCode: String? = null,
    @SerializedName("birthday") var birthday: String? = null,
    @SerializedName("addresses") var addresses: ArrayList<ProfileAddress>? = null,
    @SerializedName("gdpr") var gdpr: HashMap<String, Boolean>? = null,
    @SerializedName("loyalty_member") var loyaltyMember: Boolean = false
) : ProfileResponse()

/** The answer of GET api/customer is the profile itself. */
typealias ProfileDetailResponse = ProfileDetail

/** Answer of PUT api/customer; its warning (if any) is shown after the update. */
class ProfileDetailUpdateResponse : ProfileResponse() {
    @SerializedName("customer")
    var customer: ProfileDetail? = null
}

/** Answer of DELETE api/customer. */
class ProfileDeleteResponse : ProfileResponse()

/** Body of PUT api/customer; gdpr maps each consent checkbox to its tick. */
class ProfileDetailUpdateRequest(
    @SerializedName("first_name") var firstName: String? = null,
    @SerializedName("last_name") var lastName: String? = null,
    @SerializedName("contact_phone") var contactPhone: String? = null,
    @SerializedName("country_code") var countryCode: String? = null,
    @SerializedName("birthday") var birthday: String? = null,
    @SerializedName("gdpr") var gdpr: HashMap<String, Boolean>? = hashMapOf()
)
