/*
 * Response type for XMoney calls that adds nothing to BaseResponse's shared fields.
 */
package com.quavebex.dominos.io.models.xmoney

import com.quavebex.dominos.io.models._base.BaseResponse

class XMoneyResponse : BaseResponse()
