package com.quavebex.dominos.io.models.banners

/**
 * Keeps the link of the banner the user tapped until the menu opens it. The menu reads it once
 * (getPendingLink) and then clears it, so later page rebuilds start on the first page.
 */
class BannerLinkStore {
    private var pendingLink: BannerLink? = null

    fun setPendingLink(link: BannerLink?) {
        pendingLink = link
    }

    fun getPendingLink(): BannerLink? = pendingLink

    fun clear() {
        pendingLink = null
    }
}
