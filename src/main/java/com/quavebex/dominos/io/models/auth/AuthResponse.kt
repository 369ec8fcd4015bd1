/*
 * Response types for authentication calls, all carrying an optional token on top of the common
 * envelope. Sign-in, sign-up and social sign-in responses also carry the customer profile. Gson
 * skips the Transient function fields, so they only hold a callback set locally after parsing,
 * with a no-op as the default.
 */
package com.quavebex.dominos.io.models.auth

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail

open class AuthResponse : BaseResponse() {
    @SerializedName("token")
    var token: String? = null
}

class AutoSignInResponse : AuthResponse() {
    @Transient
    var function: () -> Unit = {}
}

class ValidateAuthResponse : AuthResponse() {
    @Transient
    var validateFunction: () -> Unit = {}

    /**
     * Mirrors isSuccess from the common response.
     */
    val success: Boolean
        get() = isSuccess
}

open class SignInResponse : AuthResponse() {
    @SerializedName("customer")
    var customer: ProfileDetail? = null
}

class SignUpResponse : AuthResponse() {
    @SerializedName("customer")
    var customer: ProfileDetail? = null
}

class SocialSignResponse : AuthResponse() {
    @SerializedName("customer")
    var customer: ProfileDetail? = null
}

class SignRenewPasswordResponse : AuthResponse()

class VerificationResponse : AuthResponse()
