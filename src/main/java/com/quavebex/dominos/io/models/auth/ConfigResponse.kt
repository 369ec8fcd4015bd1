package com.quavebex.dominos.io.models.auth

import com.quavebex.dominos.io.models._base.BaseResponse

/** Base of the remote configuration answer (ConfigurationResponse, api/v2/config). */
open class ConfigResponse : BaseResponse()
