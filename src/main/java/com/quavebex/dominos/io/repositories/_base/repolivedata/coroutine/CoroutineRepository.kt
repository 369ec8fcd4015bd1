/*
 * Base for repositories that run one suspend call per request and report through a
 * MenuLiveDataHolder. request() posts loading, runs the subclass's execute() on the main
 * dispatcher, then posts the result followed by success. On an error it posts failed and then the
 * error message instead. Clearing the holder cancels every running request, but the scope itself
 * stays usable for later ones.
 */
package com.quavebex.dominos.io.repositories._base.repolivedata.coroutine

import android.content.Context
import com.quavebex.dominos.io.network.ApiInterface
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import livedata.MenuLiveDataHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import resource.Resource

abstract class CoroutineRepository<T> : KoinComponent {

    val API: ApiInterface by inject()

    /**
     * SupervisorJob keeps one failed child from cancelling the scope and its siblings.
     * Main.immediate starts the coroutine without a redispatch when the caller is already on the
     * main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    val liveDataHolder: MenuLiveDataHolder = MenuLiveDataHolder().also {
        // cancelChildren stops in-flight requests but leaves the scope's job active, so request()
        // still works after a clear.
        it.onClear = { scope.coroutineContext.cancelChildren() }
    }

    fun state(): MenuLiveDataHolder = liveDataHolder

    abstract suspend fun execute(appContext: Context, model: T): Any?

    fun request(appContext: Context, model: T): Job {
        // Loading is posted before the launch, so observers see it even if the coroutine is
        // cancelled before it starts.
        liveDataHolder.postStatus(Resource.loading(model))
        return scope.launch {
            val result = try {
                execute(appContext.applicationContext ?: appContext, model)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a cleared request ends quietly instead of being
                // reported as a failure.
                throw e
            } catch (e: Throwable) {
                liveDataHolder.postStatus(Resource.failed(model, e))
                e.message?.let { liveDataHolder.postMessage(it) }
                return@launch
            }
            // A null result posts no data but is still reported as success.
            if (result != null) {
                liveDataHolder.postData(result)
            }
            liveDataHolder.postStatus(Resource.success(model))
        }
    }
}
