/*
 * Base MVP presenter, kept as a ViewModel, that holds at most one view and observes that view's
 * lifecycle so the view is dropped on destroy. attachView must be called first. Until then, and
 * after detach, getView returns null and every view callback is skipped. The permission helpers
 * run Dexter checks against an activity and report the result through the matching MvpView
 * callback. When a rationale is due they continue straight to the system prompt.
 */
package com.quavebex.dominos.ui.base

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener
import io.reactivex.rxjava3.disposables.CompositeDisposable
import timber.log.Timber

abstract class BasePresenter : ViewModel(), PresenterContract,
    LifecycleObserver {

    /**
     * Holds the attached view, or null when none is attached. Cleared on destroy so the ViewModel
     * does not keep a destroyed screen.
     */
    private var view: MvpView? = null
    private var lifecycle: Lifecycle? = null
    private fun isViewAttached(): Boolean = view != null


    /**
     * Registering as an observer lets ON_DESTROY call detachActivityView automatically. The
     * lifecycle is stored so that detach can unregister from it.
     */
    override fun attachView(mvpView: MvpView, lifecycle: Lifecycle) {
        setView(mvpView)
        lifecycle.addObserver(this)
        this.lifecycle = lifecycle
    }

    override fun detachView() = detachActivityView()

    /**
     * Open so subclasses can hook view assignment; attachView always goes through this method.
     */
    open fun setView(mvpView: MvpView) {
        this.view = mvpView
    }

    fun getLifecycleHelper(): CompositeDisposable = CompositeDisposable()

    /**
     * Runs on the observed ON_DESTROY and also on an explicit detachView. It clears the view and
     * stops observing, so later lifecycle events are no longer received.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun detachActivityView() {
        view = null
        if (!getLifecycleHelper().isDisposed) getLifecycleHelper().dispose()
        lifecycle?.removeObserver(this)
    }

    /**
     * Logs at debug level instead of throwing when no view is attached. Callers use a safe call,
     * so results that arrive after detach are dropped silently.
     */
    fun getView(): MvpView? {
        if (isViewAttached()) {
            return view
        }
        Timber.d("MVPVIEW: " + ViewNotAttachedException().message)
        return null
    }

    /**
     * This exception is only built to supply its message for the debug log in getView.
     */
    private class ViewNotAttachedException :
        RuntimeException("Please call Presenter.attachView(MvpView) before requesting data to the Presenter")

    /**
     * Storage Permissions
     */
    open fun requestStoragePermissions(activity: Activity) {
        // From Android 13 the legacy storage permissions are never granted; images are read
        // through READ_MEDIA_IMAGES there.
        Dexter.withContext(activity).withPermissions(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(Manifest.permission.READ_MEDIA_IMAGES)
            else listOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ).withListener(object : MultiplePermissionsListener {
            // No custom rationale is shown; the request continues directly to the system dialog.
            override fun onPermissionRationaleShouldBeShown(
                permissions: MutableList<PermissionRequest>?,
                token: PermissionToken?
            ) {
                token?.continuePermissionRequest()
            }

            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                // A null report counts as denied. The view gets true only when every storage
                // permission asked for is granted.
                getView()?.onStoragePermissionChanged(report?.areAllPermissionsGranted() ?: false)
            }
        }).check()
    }

    /**
     * Location Permissions
     */
    open fun requestLocationPermissions(activity: Activity) {
        // The check reports true only when both fine and coarse location are granted. A user who
        // allows only approximate location therefore yields false.
        Dexter.withContext(activity).withPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION

        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionRationaleShouldBeShown(
                permissions: MutableList<PermissionRequest>?,
                token: PermissionToken?
            ) {
                // Continues the request directly to the system dialog, without a custom rationale.
                token?.continuePermissionRequest()
            }

            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                // A null report counts as denied, as with storage.
                getView()?.onLocationPermissionChanged(report?.areAllPermissionsGranted() ?: false)

            }
        }).check()
    }

    /**
     * Notification Permissions
     */
    open fun requestNotificationPermission(activity: Activity) {
        // This single-permission check maps Dexter's separate grant and deny callbacks onto one
        // boolean view callback.
        Dexter.withContext(activity)
            .withPermission(Manifest.permission.POST_NOTIFICATIONS)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    getView()?.onNotificationPermissionChanged(true)
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    getView()?.onNotificationPermissionChanged(false)
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    // As with the other checks, no rationale UI is shown before the system prompt.
                    token?.continuePermissionRequest()
                }
            })
            .check()
    }

}
