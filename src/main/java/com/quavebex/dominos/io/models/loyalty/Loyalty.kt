package com.quavebex.dominos.io.models.loyalty

import com.quavebex.dominos.io.models._base.BaseResponse

class LoyaltyCounterResponse : BaseResponse()

class LoyaltyHistoryResponse : BaseResponse()

class LoyaltyReferralCodeResponse : BaseResponse()
