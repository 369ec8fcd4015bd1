/*
 * A Parcelable Gson model for an offer to switch delivery method. It holds whether the swap is
 * enabled, the store it uses, that store's address and the savings text. swapEnable stays false
 * when the key is absent.
 */
package com.quavebex.dominos.io.models.basket

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class SwapDeliveryMethod(
    @Expose @SerializedName("swap_enable") var swapEnable: Boolean = false,
    @Expose @SerializedName("store_id") var storeId: String? = null,
    @Expose @SerializedName("store_address") var storeAddress: String? = null,
    @Expose @SerializedName("savings") var savings: String? = null
) : Parcelable
