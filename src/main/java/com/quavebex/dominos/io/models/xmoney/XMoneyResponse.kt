package com.quavebex.dominos.io.models.xmoney

import com.quavebex.dominos.io.models._base.BaseResponse

/** Answer of api/xmoney/validate_status. */
class XMoneyResponse : BaseResponse()
