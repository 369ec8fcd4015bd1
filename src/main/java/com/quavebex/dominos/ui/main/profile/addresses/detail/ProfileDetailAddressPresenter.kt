/*
 * Geocodes a typed address, finds the store for a coordinate, and adds or updates profile
 * addresses, each on viewModelScope. Geocoding and saving results are posted to two
 * RequestHandlers, and the observer fields turn each posted value into ProfileDetailAddressView
 * callbacks; the store lookup calls the view directly instead. Nothing here subscribes the
 * observers to the handlers, so a caller must pair them. Each observer resolves the view anew and
 * does nothing when none is attached.
 */
package com.quavebex.dominos.ui.main.profile.addresses.detail

import android.content.Context
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.google.GoogleResponse
import com.quavebex.dominos.io.models.profile.ProfileAddress
import com.quavebex.dominos.io.models.profile.ProfileStoreCoordRequest
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories.geocode.GeocodingApi
import com.quavebex.dominos.ui.base.BasePresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class ProfileDetailAddressPresenter(
    private val context: Context,
    private val api: ApiInterface,
    private val geocodingApi: GeocodingApi,
) : BasePresenter() {

    private val geocodeHandler = RequestHandler<GoogleResponse>()
    private val addressHandler = RequestHandler<BaseResponse>()

    /**
     * OK with a result selects the place; OK without one, ZERO_RESULTS and INVALID_REQUEST report
     * not found; denial and quota statuses report the location unavailable; any other status,
     * including the UNKNOWN_ERROR built in geocode, becomes a network error.
     */
    private val geocodeObserver = Observer<GoogleResponse> { response ->
        val view = addressView() ?: return@Observer
        when (response.status) {
            GoogleResponse.STATUS_OK ->
                if (response.hasResult) view.onPlaceSelected(response)
                else view.onLocationError(context.getString(R.string.address_error_not_found))
            GoogleResponse.STATUS_ZERO_RESULTS, STATUS_INVALID_REQUEST ->
                view.onLocationError(context.getString(R.string.address_error_not_found))
            STATUS_REQUEST_DENIED, STATUS_OVER_QUERY_LIMIT, STATUS_OVER_DAILY_LIMIT ->
                view.onLocationUnavailable()
            else -> view.onNetworkError(
                response.errorMessage ?: context.getString(R.string.address_error_not_found)
            )
        }
    }

    /**
     * Only failures are handled here, successes being left to addressResponseObserver. A
     * login-required failure still goes on to report its message, and the same text reaches both
     * onSaveError and onApiError.
     */
    private val addressObserver = Observer<BaseResponse> { response ->
        if (response.isSuccess) return@Observer
        val view = addressView() ?: return@Observer
        if (response.needsAutoLogin || response.needsManualLogin) view.onSessionExpired()
        val message = response.error?.visible ?: response.visible ?: context.getString(R.string.address_error_save)
        view.onSaveError(message)
        view.onApiError(message)
    }

    private val addressResponseObserver = Observer<BaseResponse> { response ->
        if (response.isSuccess) addressView()?.onCancel()
    }

    /**
     * Receives only thrown failures from save, always the generic network text.
     */
    private val addressErrorObserver = Observer<String> { error ->
        val view = addressView() ?: return@Observer
        view.onSaveError(error)
        view.onNetworkError(error)
    }

    fun geocodeHandler(): RequestHandler<GoogleResponse> = geocodeHandler

    fun addressHandler(): RequestHandler<BaseResponse> = addressHandler

    fun geocodeObserver(): Observer<GoogleResponse> = geocodeObserver

    fun addressObserver(): Observer<BaseResponse> = addressObserver

    fun addressResponseObserver(): Observer<BaseResponse> = addressResponseObserver

    fun addressErrorObserver(): Observer<String> = addressErrorObserver

    fun geocode(query: String, key: String, language: String) {
        viewModelScope.launch {
            val response = try {
                // Trims and collapses whitespace runs, so "  Main   St " is sent as "Main St".
                geocodingApi.geocodeAsync(query.trim().replace(WHITESPACE, " "), key, language).await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other failure becomes a synthetic response, so geocodeObserver handles it
                // like a server status.
                GoogleResponse(status = STATUS_UNKNOWN_ERROR, errorMessage = e.message)
            }
            geocodeHandler.postResponse(response)
        }
    }

    fun findStoreByCoords(request: ProfileStoreCoordRequest) {
        viewModelScope.launch {
            try {
                val response = api.getStoresByCoordinatesAsync(request).await()
                // Without an attached view the result is dropped.
                val view = addressView() ?: return@launch
                if (!response.isSuccess) {
                    view.onApiError(response.error?.visible ?: context.getString(R.string.address_error_no_store))
                    return@launch
                }
                // A successful response always reaches onStoreLocated; when it holds no store,
                // onLocationError follows as a second callback.
                view.onStoreLocated(response)
                if (!response.hasStore) view.onLocationError(context.getString(R.string.address_error_no_store))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                addressView()?.onNetworkError(e.message ?: context.getString(R.string.address_error_network))
            }
        }
    }

    fun addAddress(address: ProfileAddress) = save { api.addProfileAddressesAsync(address).await() }

    fun updateAddress(address: ProfileAddress) = save { api.updateProfileAddressesAsync(address).await() }

    /**
     * Successful and failed server responses both go to the response LiveData; only exceptions
     * reach the error LiveData, and their own messages are not used.
     */
    private fun save(call: suspend () -> BaseResponse) {
        viewModelScope.launch {
            try {
                addressHandler.postResponse(call())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                addressHandler.postError(context.getString(R.string.address_error_network))
            }
        }
    }

    private fun addressView(): ProfileDetailAddressView? = getView() as? ProfileDetailAddressView

    companion object {
        const val STATUS_INVALID_REQUEST = "INVALID_REQUEST"
        const val STATUS_REQUEST_DENIED = "REQUEST_DENIED"
        const val STATUS_OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT"
        const val STATUS_OVER_DAILY_LIMIT = "OVER_DAILY_LIMIT"
        const val STATUS_UNKNOWN_ERROR = "UNKNOWN_ERROR"
        /**
         * Matches any run of whitespace, including tabs and newlines.
         */
        private val WHITESPACE = Regex("\\s+")
    }
}
