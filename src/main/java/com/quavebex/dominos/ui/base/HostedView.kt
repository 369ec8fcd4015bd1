/*
 * Gives fragments and dialogs default access to their host BaseActivity's router, dialogs, session
 * and analytics, plus default loading and error display. Everything is resolved through
 * getActivity() on each access. All of it is null when the view is detached or the host is not a
 * BaseActivity, and the default methods then do nothing.
 */
package com.quavebex.dominos.ui.base

import androidx.fragment.app.FragmentActivity
import dialog.DialogManager
import prefs.SessionManager
import routing.ActivityRouter
import tracking.AnalyticsTracker

interface HostedView : MvpView {

    fun getActivity(): FragmentActivity?

    val baseActivity: BaseActivity?
        get() = getActivity() as? BaseActivity

    val navigator: ActivityRouter?
        get() = baseActivity?.navigator

    val dialogManager: DialogManager?
        get() = baseActivity?.dialogs

    val sessionManager: SessionManager?
        get() = baseActivity?.session

    val analyticsTracker: AnalyticsTracker?
        get() = baseActivity?.analytics

    fun showLoading() {
        baseActivity?.showOverlay(true)
    }

    /**
     * Hides both the overlay and any pull-to-refresh spinner, so one call ends either kind of
     * loading.
     */
    override fun hideLoading() {
        baseActivity?.showOverlay(false)
        baseActivity?.hideRefresh()
    }

    override fun showError(error: String) {
        dialogManager?.showError(error)
    }
}
