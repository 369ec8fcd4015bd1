/*
 * Marker response types for SBIS card and billing calls that add no fields to BaseResponse, plus
 * the delete-card request body that names the card by id.
 */
package com.quavebex.dominos.io.models.sbis

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class SBISBillingAddressResponse : BaseResponse()

class SBISCardsResponse : BaseResponse()

class SBISDeleteCardResponse : BaseResponse()

class SBISResponse : BaseResponse()

class SBISValidateResponse : BaseResponse()

class SbisDeleteCardRequest(
    @SerializedName("id") var id: String? = null
)
