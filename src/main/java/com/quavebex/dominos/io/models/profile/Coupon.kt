package com.quavebex.dominos.io.models.profile

import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** Answer of api/customer/coupons: the customer's coupons. */
class ProfileCouponResponse : ProfileResponse() {
    @SerializedName("coupons")
    var coupons: ArrayList<Coupon>? = null
}

/**
 * A coupon by its code; the server's calculation tells whether it applies ([isValid]) and why not
 * ([couponError], [warning]). Two coupons are the same coupon when their codes match (ignoring
 * case). [_isSelected] is the checkout's selection state, not part of the JSON.
 */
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

    @Transient
    var _isSelected: BehaviorSubject<Boolean>? = BehaviorSubject.createDefault(false)

    override fun equals(other: Any?): Boolean =
        other is Coupon && code != null && code.equals(other.code, ignoreCase = true)

    override fun hashCode(): Int = code?.lowercase()?.hashCode() ?: 0

    override fun toString(): String = "Coupon($code)"
}

/** Forgets what the last calculation said about the coupon and unselects it. */
fun Coupon.clearErrors() {
    couponError = null
    warning = null
    _isSelected?.onNext(false)
}
