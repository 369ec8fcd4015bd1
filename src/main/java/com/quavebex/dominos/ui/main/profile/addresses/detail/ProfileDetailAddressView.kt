package com.quavebex.dominos.ui.main.profile.addresses.detail

import androidx.fragment.app.DialogFragment
import com.quavebex.dominos.io.models.google.GoogleResponse
import com.quavebex.dominos.io.models.profile.StoreByCoords
import com.quavebex.dominos.ui.base.MvpView

/**
 * What ProfileDetailAddressPresenter reports to the address screen. Every callback defaults to a
 * no-op, so the screen overrides (and calls super on) only what it handles.
 */
interface ProfileDetailAddressView : MvpView {

    /** The geocoding service found no place for the typed address. */
    fun onLocationError(error: String) {}

    /** The geocoding service refused the query (no usable key or service), so no place can be found. */
    fun onLocationUnavailable() {}

    /**
     * The screen is done (the address was saved, or the user gave up): a screen shown as a dialog
     * closes. The address screen then hands its result to its parent.
     */
    fun onCancel() {
        (this as? DialogFragment)?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
    }

    /** The store lookup for the place's coordinates answered (hasStore says whether one delivers). */
    fun onStoreLocated(storeByCoords: StoreByCoords) {}

    /** The server answered with an error text. */
    fun onApiError(error: String) {}

    /** A request failed before the server answered. */
    fun onNetworkError(error: String) {}

    /** Saving the address failed. */
    fun onSaveError(error: String) {}

    /** The geocoding service found the place for the typed address. */
    fun onPlaceSelected(googleResponse: GoogleResponse) {}
}
