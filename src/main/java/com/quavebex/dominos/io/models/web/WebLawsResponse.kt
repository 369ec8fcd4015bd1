package com.quavebex.dominos.io.models.web

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

/** Answer of api/sideMenuPage/{type}: a side-menu page (terms, privacy...) as title and HTML. */
class WebLawsResponse : BaseResponse() {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("html")
    var html: String? = null
}
