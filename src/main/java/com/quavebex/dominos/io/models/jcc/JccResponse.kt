package com.quavebex.dominos.io.models.jcc

import com.quavebex.dominos.io.models._base.BaseResponse

/** Answer of the JCC payment status. */
class JccResponse : BaseResponse()
