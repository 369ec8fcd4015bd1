/*
 * Response holding a legal page's title and its HTML body, read from the title and html fields.
 */
package com.quavebex.dominos.io.models.web

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class WebLawsResponse : BaseResponse() {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("html")
    var html: String? = null
}
