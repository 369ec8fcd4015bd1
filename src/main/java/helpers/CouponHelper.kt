/*
 * Keeps a mutable copy of the last coupon list it was given; passing null clears it.
 */
package helpers

import com.quavebex.dominos.io.models.profile.Coupon

class CouponHelper {

    private var coupons: MutableList<Coupon?>? = null

    fun setCoupons(list: List<Coupon?>?) {
        coupons = list?.toMutableList()
    }

    fun getCoupons(): MutableList<Coupon?>? = coupons
}
