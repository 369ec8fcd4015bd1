/*
 * Profile models mapped by Gson: a shared ProfileResponse base, the customer detail record, the
 * update and delete responses, and the request body sent to change details.
 */
package com.quavebex.dominos.io.models.profile

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

open class ProfileResponse : BaseResponse()

/**
 * ProfileDetail is itself a response, so the fetch endpoint's body is parsed straight into it.
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor and
 * loyaltyMember starts as false.
 */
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

/**
 * This alias lets call sites name the fetch result as a response while still sharing the
 * ProfileDetail type.
 */
typealias ProfileDetailResponse = ProfileDetail

class ProfileDetailUpdateResponse : ProfileResponse() {
    @SerializedName("customer")
    var customer: ProfileDetail? = null
}

class ProfileDeleteResponse : ProfileResponse()

/**
 * Unlike the other fields, birthday and gdpr default to an empty string and an empty map rather
 * than null. Gson drops null fields by default, so a request built without these two still sends
 * both keys.
 */
class ProfileDetailUpdateRequest(
    @SerializedName("first_name") var firstName: String? = null,
    @SerializedName("last_name") var lastName: String? = null,
    @SerializedName("contact_phone") var contactPhone: String? = null,
    @SerializedName("country_code") var countryCode: String? = null,
    @SerializedName("birthday") var birthday: String? = "",
    @SerializedName("gdpr") var gdpr: HashMap<String, Boolean>? = hashMapOf()
)
