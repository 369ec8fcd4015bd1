/*
 * Fetches the app configuration through the API when given a ConfigRequest and returns the
 * response only if it reports success. Otherwise it throws IllegalArgumentException with the
 * error's visible text or "Unknown".
 */
package com.quavebex.dominos.io.repositories.config

import android.content.Context
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository
import kotlinx.coroutines.coroutineScope

class ConfigRepository(private val api: ApiInterface) : CoroutineRepository<ConfigArgs>() {

    override suspend fun execute(appContext: Context, model: ConfigArgs): Any? {
        return fetchConfig(appContext, model)
    }

    protected suspend fun fetchConfig(appContext: Context, args: ConfigArgs): BaseResponse {
        // coroutineScope runs the await as a child of the caller's coroutine, so cancelling the
        // caller also cancels the wait.
        return coroutineScope {
            val response = when (args) {
                is ConfigRequest -> {
                    api.getConfigAsync().await()
                }
                else -> throw IllegalArgumentException("Illegal argument for ConfigArgs")
            }
            when {
                response.isSuccess -> response
                else -> throw IllegalArgumentException(response.error?.visible ?: "Unknown")
            }
        }
    }
}
