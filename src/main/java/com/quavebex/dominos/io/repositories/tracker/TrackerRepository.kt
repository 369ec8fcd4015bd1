/*
 * Tracker repository that fetches either the active-order flag or the current order status and
 * posts the response unchanged.
 */
package com.quavebex.dominos.io.repositories.tracker

import android.content.Context
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository

sealed class TrackerArgs

class ActiveOrderArgs : TrackerArgs()

class OrderStatusArgs : TrackerArgs()

class TrackerRepository(val api: ApiInterface) : CoroutineRepository<TrackerArgs>() {

    /**
     * Neither call takes arguments. Because TrackerArgs is sealed, this when is exhaustive, so
     * adding a subtype forces a new branch here.
     */
    override suspend fun execute(appContext: Context, model: TrackerArgs): Any? = when (model) {
        is ActiveOrderArgs -> api.getActiveOrdersAsync().await()
        is OrderStatusArgs -> api.getOrderStatusAsync().await()
    }
}
