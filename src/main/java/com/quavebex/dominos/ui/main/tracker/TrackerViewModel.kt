/*
 * Loads the user's active order, then its status, plus the profile, handing each answer or error
 * text to one of three livedata.MenuLiveDataHolder objects. The observer fields turn those answers
 * into calls on this package's MenuLiveDataHolder view, which shares that name and so is written
 * out in full. The order chain runs fetchOrder, deliveryObserver, fetchStatus, orderObserver, so
 * the status request starts only after an ActiveOrder reporting an active order reaches
 * deliveryObserver.
 */
package com.quavebex.dominos.ui.main.tracker

import android.content.Context
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.io.models.tracker.ActiveOrder
import com.quavebex.dominos.io.models.tracker.OrderResponse
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailFetchAction
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailRepository
import com.quavebex.dominos.io.repositories.tracker.ActiveOrderArgs
import com.quavebex.dominos.io.repositories.tracker.OrderStatusArgs
import com.quavebex.dominos.io.repositories.tracker.TrackerRepository
import com.quavebex.dominos.ui.base.BasePresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import livedata.MenuLiveDataHolder

class TrackerViewModel(
    private val context: Context,
    private val trackerRepo: TrackerRepository,
    private val profileDetailRepo: ProfileDetailRepository,
) : BasePresenter() {

    val orderMenu = MenuLiveDataHolder()
    val deliveryMenu = MenuLiveDataHolder()
    val profileHolder = MenuLiveDataHolder()

    private var loaded = false
    private var orderJob: Job? = null

    private fun view(): com.quavebex.dominos.ui.main.tracker.MenuLiveDataHolder? =
        getView() as? com.quavebex.dominos.ui.main.tracker.MenuLiveDataHolder

    /**
     * Answers that are not ActiveOrder are ignored; without an active order the view gets a null
     * order.
     */
    val deliveryObserver = Observer<Any?> { answer ->
        val active = answer as? ActiveOrder ?: return@Observer
        if (active.hasActiveOrder()) fetchStatus() else view()?.onOrderLoaded(null)
    }

    val orderObserver = Observer<Any?> { answer ->
        val response = answer as? OrderResponse ?: return@Observer
        view()?.onOrderLoaded(response.order)
    }

    val profileObserver = Observer<Any?> { answer ->
        (answer as? ProfileDetail)?.let { view()?.onProfileLoaded(it) }
    }

    val orderMessageObserver = Observer<String> { message -> view()?.showMessage(message) }

    val deliveryMessageObserver = Observer<String> { message -> view()?.showMessage(message) }

    fun load() {
        loaded = true
        fetchOrder()
        viewModelScope.launch { call(profileHolder) { profileDetailRepo.execute(context, ProfileDetailFetchAction()) } }
    }

    /**
     * true also shows loading; either value refetches the order, but only after load() has run
     * once.
     */
    fun setRefreshing(refreshing: Boolean) {
        if (refreshing) view()?.onLoadingStarted()
        if (loaded) fetchOrder()
    }

    private fun fetchOrder() {
        // Cancels the previous active-order or status request so a pending older one is stopped
        // before the new one starts.
        orderJob?.cancel()
        orderJob = viewModelScope.launch { call(deliveryMenu) { trackerRepo.execute(context, ActiveOrderArgs()) } }
    }

    private fun fetchStatus() {
        // Replaces orderJob without cancelling, so a later refresh can cancel this status request.
        orderJob = viewModelScope.launch { call(orderMenu) { trackerRepo.execute(context, OrderStatusArgs()) } }
    }

    private suspend fun call(holder: MenuLiveDataHolder, block: suspend () -> Any?) {
        try {
            val answer = block()
            val response = answer as? BaseResponse
            val error = response?.error?.visible
            // A failed BaseResponse with visible error text becomes a message; anything else,
            // including a failed response without such text, a non-BaseResponse answer or null,
            // goes through as data.
            if (response != null && !response.isSuccess && error != null) holder.postMessage(error)
            else holder.postData(answer)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            holder.postMessage(e.message ?: e.toString())
        }
    }
}
