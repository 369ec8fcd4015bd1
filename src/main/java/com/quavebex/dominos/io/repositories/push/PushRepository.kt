/*
 * Registers the device for push notifications and posts the response. An unsuccessful reply is
 * turned into an exception, which CoroutineRepository reports as a failure.
 */
package com.quavebex.dominos.io.repositories.push

import android.content.Context
import com.quavebex.dominos.io.models.notification.DeviceRequest
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository

sealed class PushCommand

class RegisterDeviceCommand(val request: DeviceRequest) : PushCommand()

class PushRepository(val api: ApiInterface) : CoroutineRepository<PushCommand>() {

    override suspend fun execute(appContext: Context, model: PushCommand): Any? = when (model) {
        is RegisterDeviceCommand -> {
            val response = api.registerDeviceAsync(model.request).await()
            when {
                // A reply asking for manual or automatic login is passed on as data rather than an
                // error. Any other failure throws with the visible error text, or "Unknown" when
                // there is none.
                response.needsManualLogin || response.needsAutoLogin -> response
                response.isSuccess -> response
                else -> throw IllegalArgumentException(response.error?.visible ?: "Unknown")
            }
        }
    }
}
