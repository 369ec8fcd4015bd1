/*
 * Defines a request with a single code field and a response that only extends BaseResponse.
 */
package com.quavebex.dominos.io.models.game

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class GameCodeRequest(
    @SerializedName("code") var code: String? = null
)

class GameResponse : BaseResponse()
