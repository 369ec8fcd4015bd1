package com.quavebex.dominos.io.models.jcc

import com.quavebex.dominos.io.models._base.BaseResponse

class JccResponse : BaseResponse()
