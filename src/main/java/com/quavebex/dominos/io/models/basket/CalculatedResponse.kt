/*
 * The result of a basket calculation: totals as strings, completion minutes, an optional
 * delivery-method swap offer, valid coupons and extra products. fromUpsell is a local marker that
 * Gson skips, and isFromUpsell exposes it read-only.
 */
package com.quavebex.dominos.io.models.basket

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavebex.dominos.io.models.profile.Coupon

class CalculatedResponse : BasketResponse() {
    @Expose @SerializedName("basket_total") var basketTotal: String? = null
    @Expose @SerializedName("minimum_total") var minimumTotal: String? = null
    @Expose @SerializedName("completion_minutes") var completionMinutes: String? = null
    @Expose @SerializedName("swap_delivery_method") var swapDeliveryMethod: SwapDeliveryMethod? = null
    @Expose @SerializedName("valid_coupons") var validCoupons: ArrayList<Coupon>? = null
    @Expose @SerializedName("extra_products") var extraProducts: ArrayList<ExtraProduct>? = null

    @Transient var fromUpsell: Boolean = false

    val isFromUpsell: Boolean
        get() = fromUpsell
}
