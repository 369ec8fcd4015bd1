package helpers

import com.quavebex.dominos.io.models.profile.Coupon

/** The customer's coupons as the last coupon list answer gave them (null before any answer). */
class CouponHelper {

    private var coupons: MutableList<Coupon?>? = null

    fun setCoupons(list: List<Coupon?>?) {
        coupons = list?.toMutableList()
    }

    fun getCoupons(): MutableList<Coupon?>? = coupons
}
