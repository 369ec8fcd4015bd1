/*
 * The common envelope for server responses, which Gson reads through the SerializedName keys.
 * Subclasses add their payload fields. Callers use the derived flags to decide success and whether
 * the error code asks for a login.
 */
package com.quavebex.dominos.io.models._base

import com.google.gson.annotations.SerializedName

open class BaseResponse {
    @SerializedName("success")
    var successFlag: Boolean? = null

    @SerializedName("error")
    var error: ErrorResponse? = null

    @SerializedName("warning")
    var warning: ErrorResponse? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("show_error")
    var showError: Boolean = false

    @SerializedName("visible")
    var visible: String? = null

    /**
     * An explicit success value wins. Without one, success means there is no error object and
     * show_error is false. Example: no "success" key, error null and show_error false gives true,
     * while "success": false gives false regardless.
     */
    val isSuccess: Boolean
        get() = successFlag ?: (error == null && !showError)

    val containsError: Boolean
        get() = error != null

    /**
     * Both login checks compare the error code with the constants in ErrorResponse, and both are
     * false when there is no error.
     */
    val needsAutoLogin: Boolean
        get() = error?.code == ErrorResponse.AUTO_LOGIN

    val needsManualLogin: Boolean
        get() = error?.code == ErrorResponse.MANUAL_LOGIN
}

class ErrorResponse(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("visible")
    val visible: String? = null
) {
    companion object {
        const val AUTO_LOGIN = "AUTO_LOGIN"
        const val MANUAL_LOGIN = "MANUAL_LOGIN"
    }
}
