package com.quavebex.dominos.io.models.mypos

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

/** Body of adding a MyPos card: the token of the card page. */
class AddMyPosCardRequest(
    @SerializedName("token") var token: String? = null
)

class DeleteMyPosCardRequest(
    @SerializedName("id") var id: String? = null
)

class MyPosResponse : BaseResponse()

/** Answer of the MyPos payment status. */
class ValidateMyPos : BaseResponse()
