/*
 * View-side contract for presenters. Every callback has an empty default body, so implementers
 * override only the loading, error, session, permission and navigation events they handle.
 */
package com.quavebex.dominos.ui.base

interface MvpView {

    fun onLoadingStarted() {}

    fun onLoadingFinished() {}

    fun onProgressVisibilityChanged(visible: Boolean) {}

    fun onNotificationPermissionChanged(granted: Boolean){}

    fun showError(error:String){}

    fun onSessionExpired() {}

    fun onLocationPermissionChanged(granted: Boolean) {}

    fun onNetworkUnavailable() {}

    fun onRetry() {}

    fun onBackPressed() {}

    fun onStoragePermissionChanged(granted: Boolean) {

    }

    fun hideLoading() {}

    fun onLoggedIn() {}

    fun onLoggedOut() {}

    fun showOverlay(show: Boolean) {}

}
