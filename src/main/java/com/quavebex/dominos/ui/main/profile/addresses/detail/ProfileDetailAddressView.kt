/*
 * Callbacks the address presenter drives; each defaults to doing nothing except onCancel, so an
 * implementer overrides only what it shows.
 */
package com.quavebex.dominos.ui.main.profile.addresses.detail

import androidx.fragment.app.DialogFragment
import com.quavebex.dominos.io.models.google.GoogleResponse
import com.quavebex.dominos.io.models.profile.StoreByCoords
import com.quavebex.dominos.ui.base.MvpView

interface ProfileDetailAddressView : MvpView {

    fun onLocationError(error: String) {}

    fun onLocationUnavailable() {}

    /**
     * Dismisses only when the implementer is a DialogFragment that is still added; allowing state
     * loss lets it run after state is saved.
     */
    fun onCancel() {
        (this as? DialogFragment)?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
    }

    fun onStoreLocated(storeByCoords: StoreByCoords) {}

    fun onApiError(error: String) {}

    fun onNetworkError(error: String) {}

    fun onSaveError(error: String) {}

    fun onPlaceSelected(googleResponse: GoogleResponse) {}
}
