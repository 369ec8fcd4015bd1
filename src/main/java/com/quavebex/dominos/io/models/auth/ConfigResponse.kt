/*
 * The response for the configuration call, with no fields beyond the common envelope.
 */
package com.quavebex.dominos.io.models.auth

import com.quavebex.dominos.io.models._base.BaseResponse

open class ConfigResponse : BaseResponse()
