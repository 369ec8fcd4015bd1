/*
 * View callbacks for the tracker screen; implementers must supply onOrderLoaded and onError, and
 * showMessage by default routes text to onError.
 */
package com.quavebex.dominos.ui.main.tracker

import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.io.models.tracker.Order
import com.quavebex.dominos.ui.base.MvpView

interface MenuLiveDataHolder : MvpView {

    fun onOrderLoaded(order: Order?)

    fun onProfileLoaded(profileDetail: ProfileDetail) {}

    fun onError(message: String)

    fun onRefresh() {}

    fun showMessage(message: String) {
        onError(message)
    }
}
