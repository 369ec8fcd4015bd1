package com.quavebex.dominos.io.models.notification

import android.os.Build
import com.google.gson.annotations.SerializedName

/** Body of api/customer/device: the push token of this device. */
data class DeviceRequest(
    @SerializedName("token") var token: String? = null,
    @SerializedName("platform") var platform: String = PLATFORM,
    @SerializedName("model") var model: String? = Build.MODEL,
    @SerializedName("os_version") var osVersion: String? = Build.VERSION.RELEASE
) {
    /** The request that registers [token] for this device. */
    fun getDeviceRequest(token: String): DeviceRequest = copy(token = token)

    companion object {
        const val PLATFORM = "android"
    }
}
