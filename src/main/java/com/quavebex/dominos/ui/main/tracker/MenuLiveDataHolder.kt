package com.quavebex.dominos.ui.main.tracker

import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.io.models.tracker.Order
import com.quavebex.dominos.ui.base.MvpView

/**
 * The tracker screen as TrackerViewModel sees it: the order (null when there is none), the
 * profile, and the messages and errors of its calls.
 */
interface MenuLiveDataHolder : MvpView {

    fun onOrderLoaded(order: Order?)

    fun onProfileLoaded(profileDetail: ProfileDetail) {}

    fun onError(message: String)

    /** A refresh was asked for; the implementer starts it. */
    fun onRefresh() {}

    /** A message from the tracker's calls is shown the way its errors are. */
    fun showMessage(message: String) {
        onError(message)
    }
}
