package com.quavebex.dominos.io.repositories.tracker

import android.content.Context
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository

/** A command of [TrackerRepository]. */
sealed class TrackerArgs

/** Whether the customer has an order in progress (api/customer/order/check_last_order). */
class ActiveOrderArgs : TrackerArgs()

/** The order in progress with its status (api/customer/order/status). */
class OrderStatusArgs : TrackerArgs()

/** The order tracker's calls; answers are published as they are (the tracker reads their errors). */
class TrackerRepository(val api: ApiInterface) : CoroutineRepository<TrackerArgs>() {

    override suspend fun execute(appContext: Context, model: TrackerArgs): Any? = when (model) {
        is ActiveOrderArgs -> api.getActiveOrdersAsync().await()
        is OrderStatusArgs -> api.getOrderStatusAsync().await()
    }
}
