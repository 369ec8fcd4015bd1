/*
 * Request bodies for sign-in, sign-up, social sign-in and social sign-up, password recovery and
 * renewal, terms update, token validation and verification. Each is a data class whose properties
 * map to JSON keys through SerializedName. Every field is nullable, so a request can be built
 * empty and then filled in.
 */
package com.quavebex.dominos.io.models.auth

import com.google.gson.annotations.SerializedName

data class SignInRequest(
    @SerializedName("email") var email: String? = null,
    @SerializedName("password") var password: String? = null
)

/**
 * gdpr starts as an empty map rather than null. Gson omits null fields by default, so the map is
 * still sent as an empty object unless it is set to null.
 */
data class SignUpRequest(
    @SerializedName("first_name") var firstName: String? = null,
    @SerializedName("last_name") var lastName: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("contact_phone") var contactPhone: String? = null,
    @SerializedName("country_code") var countryCode: String? = null,
    @SerializedName("birthday") var birthday: String? = null,
    @SerializedName("gdpr") var gdpr: HashMap<String, Boolean>? = hashMapOf()
)

data class SocialSignInRequest(
    @SerializedName("token") var token: String? = null,
    @SerializedName("email") var email: String? = null
)

data class SocialSignUpRequest(
    @SerializedName("token") var token: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("first_name") var firstName: String? = null,
    @SerializedName("last_name") var lastName: String? = null,
    @SerializedName("gdpr") var gdpr: HashMap<String, Boolean>? = hashMapOf()
)

data class ForgotPasswordRequest(
    @SerializedName("email") var email: String? = null
)

/**
 * Pairs the token with the new password.
 */
data class RenewPassWordRequest(
    @SerializedName("token") var token: String? = null,
    @SerializedName("password") var password: String? = null
)

/**
 * Sends only the consent map.
 */
data class UpdateTermsRequest(
    @SerializedName("gdpr") var gdpr: HashMap<String, Boolean>? = hashMapOf()
)

data class ValidateAuthRequest(
    @SerializedName("token") var token: String? = null
)

data class VerifyRequest(
    @SerializedName("email") var email: String? = null
)
