/*
 * Holds at most one pending BannerLink until it is cleared. Setting null has the same effect as
 * calling clear.
 */
package com.quavebex.dominos.io.models.banners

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
