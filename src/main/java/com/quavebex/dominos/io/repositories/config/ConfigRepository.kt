package com.quavebex.dominos.io.repositories.config

import android.content.Context
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository
import kotlinx.coroutines.coroutineScope

class ConfigRepository(private val apiRepository: ApiInterface) : CoroutineRepository<ConfigUtil>() {

    /**
     * Returns the config response only when it succeeds, otherwise this throws.
     */
    override suspend fun execute(appContext: Context, model: ConfigUtil): Any? {
        return fetchConfig(appContext, model)
    }

    protected suspend fun fetchConfig(appContext: Context, args: ConfigUtil): BaseResponse {
        // Exceptions thrown inside coroutineScope reach the caller of execute.
        return coroutineScope {
            val request = when (args) {
                is ConfigRequest -> {
                    apiRepository.getConfigAsync().await()
                }
                else -> throw IllegalArgumentException("Illegal argument for ConfigArgs")
            }
            when {
                request.isSuccess -> request
                else -> throw IllegalArgumentException(request.error?.visible ?: "Unknown")
            }
        }
    }
}
