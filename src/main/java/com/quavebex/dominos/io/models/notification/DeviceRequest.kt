/*
 * Builds the device registration body, taking model and OS version from Build at construction.
 */
package com.quavebex.dominos.io.models.notification

import android.os.Build
import com.google.gson.annotations.SerializedName

data class DeviceRequest(
    @SerializedName("token") var token: String? = null,
    @SerializedName("platform") var platform: String = PLATFORM,
    @SerializedName("model") var model: String? = Build.MODEL,
    @SerializedName("os_version") var osVersion: String? = Build.VERSION.RELEASE
) {
    /**
     * Returns a copy with only the token replaced and leaves this instance unchanged.
     */
    fun getDeviceRequest(token: String): DeviceRequest = copy(token = token)

    companion object {
        const val PLATFORM = "android"
    }
}
