/*
 * Models profile coupons. Each Coupon carries validation text plus a transient selection stream
 * that clearErrors resets.
 */
package com.quavebex.dominos.io.models.profile

import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ProfileCouponResponse : ProfileResponse() {
    @SerializedName("coupons")
    var coupons: ArrayList<Coupon>? = null
}

class Coupon(
    @SerializedName("code")
    var code: String? = null
) {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("is_valid")
    var isValid: Boolean = false

    @SerializedName("coupon_error")
    var couponError: String? = null

    @SerializedName("warning")
    var warning: String? = null

    /**
     * Gson skips this field because it is transient. It starts at false and replays its latest
     * value to each new subscriber.
     */
    @Transient
    var _isSelected: BehaviorSubject<Boolean>? = BehaviorSubject.createDefault(false)

    /**
     * Codes that differ only in case count as equal, such as "abc" and "ABC", and hashCode
     * lowercases the code to match.
     */
    override fun equals(other: Any?): Boolean =
        other is Coupon && code != null && code.equals(other.code, ignoreCase = true)

    override fun hashCode(): Int = code?.lowercase()?.hashCode() ?: 0

    override fun toString(): String = "Coupon($code)"
}

fun Coupon.clearErrors() {
    couponError = null
    warning = null
    _isSelected?.onNext(false)
}
