/*
 * Defines add and delete card requests that carry a token or an id, plus two responses that add
 * nothing to BaseResponse.
 */
package com.quavebex.dominos.io.models.mypos

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class AddMyPosCardRequest(
    @SerializedName("token") var token: String? = null
)

class DeleteMyPosCardRequest(
    @SerializedName("id") var id: String? = null
)

class MyPosResponse : BaseResponse()

class ValidateMyPos : BaseResponse()
