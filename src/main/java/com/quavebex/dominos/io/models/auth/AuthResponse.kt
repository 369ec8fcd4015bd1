package com.quavebex.dominos.io.models.auth

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail

/** Answers of the account endpoints; a signed-in answer carries the session token. */
open class AuthResponse : BaseResponse() {
    @SerializedName("token")
    var token: String? = null
}

/** Answer of api/customer/autologin; [function] is what the caller asked to run after it. */
class AutoSignInResponse : AuthResponse() {
    @Transient
    var function: () -> Unit = {}
}

/** Answer of api/customer/verify (the `/verify/<token>` deep link). */
class ValidateAuthResponse : AuthResponse() {
    @Transient
    var validateFunction: () -> Unit = {}

    val success: Boolean
        get() = isSuccess
}

/** Answer of api/customer/login and update_terms: the token and the signed-in customer. */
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
