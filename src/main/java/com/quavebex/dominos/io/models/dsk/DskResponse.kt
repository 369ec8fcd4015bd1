/*
 * Declares a response type that adds no fields to BaseResponse.
 */
package com.quavebex.dominos.io.models.dsk

import com.quavebex.dominos.io.models._base.BaseResponse

class DskResponse : BaseResponse()
