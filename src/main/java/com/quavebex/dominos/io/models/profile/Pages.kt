/*
 * Holds links to the terms, privacy and more-terms pages, each as a title and a link string.
 */
package com.quavebex.dominos.io.models.profile

import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models._base.BaseResponse

class PagesResponse : BaseResponse() {
    /**
     * Starts as an empty PageLinks, so it stays non-null when the response omits the key.
     */
    @SerializedName("links")
    var links: PageLinks = PageLinks()
}

class PageLinks(
    @SerializedName("terms") var terms: PageLink? = null,
    @SerializedName("privacy") var privacy: PageLink? = null,
    @SerializedName("more_terms") var moreTerms: PageLink? = null
)

class PageLink(
    @SerializedName("title") var title: String? = null,
    @SerializedName("link") var link: String? = null
)
