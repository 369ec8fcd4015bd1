package com.quavebex.dominos.io.models.game

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

/** Body of api/customer/game/play: the receipt code played. */
class GameCodeRequest(
    @SerializedName("code") var code: String? = null
)

class GameResponse : BaseResponse()
