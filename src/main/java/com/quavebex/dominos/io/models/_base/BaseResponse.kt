package com.quavebex.dominos.io.models._base

import com.google.gson.annotations.SerializedName

/**
 * What every server answer carries besides its own data. The server answers HTTP 200 and reports
 * failures in the body: `error` (with the text to show in `visible` and a `code`), an optional
 * `warning`, `message`, and a top-level `show_error` flag with its own `visible` text.
 *
 * Login needs are error codes: [ErrorResponse.AUTO_LOGIN] (the session expired and the stored
 * credentials can sign in again) and [ErrorResponse.MANUAL_LOGIN] (the user must sign in).
 */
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

    /** An explicit `success` wins; without it, an answer with no error and no show_error succeeded. */
    val isSuccess: Boolean
        get() = successFlag ?: (error == null && !showError)

    val containsError: Boolean
        get() = error != null

    val needsAutoLogin: Boolean
        get() = error?.code == ErrorResponse.AUTO_LOGIN

    val needsManualLogin: Boolean
        get() = error?.code == ErrorResponse.MANUAL_LOGIN
}

/** The `error` (and `warning`) object of an answer. */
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
