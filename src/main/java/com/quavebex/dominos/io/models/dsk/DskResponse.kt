package com.quavebex.dominos.io.models.dsk

import com.quavebex.dominos.io.models._base.BaseResponse

/** Answer of the DSK Bank payment status. */
class DskResponse : BaseResponse()
