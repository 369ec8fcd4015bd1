/*
 * Holds tip settings, with the offered amounts and the allowed payment methods kept as raw
 * strings.
 */
package com.quavebex.dominos.io.models.menu

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Tips(
    @Expose @SerializedName("enabled") var enabled: Boolean? = null,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("amounts") var amounts: List<String>? = null,
    @Expose @SerializedName("payment_methods") var paymentMethods: List<String>? = null
) : Parcelable {
    /**
     * Reads a missing enabled flag as false.
     */
    fun isEnabled(): Boolean = enabled == true
}
