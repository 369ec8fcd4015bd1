/*
 * Fetches coupons and posts the response. An unsuccessful reply is turned into an exception, which
 * CoroutineRepository reports as a failure.
 */
package com.quavebex.dominos.io.repositories.profile.coupon

import android.content.Context
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository

sealed class CouponAction

class CouponRequest : CouponAction()

class CouponRepository(val api: ApiInterface) : CoroutineRepository<CouponAction>() {

    override suspend fun execute(appContext: Context, model: CouponAction): Any? = when (model) {
        is CouponRequest -> {
            val response = api.getCouponsAsync().await()
            when {
                // Replies asking for login are returned as data before the success check, so
                // observers can start a login instead of seeing an error. Any other failure throws
                // with the visible error text, or "Unknown" when there is none.
                response.needsManualLogin || response.needsAutoLogin -> response
                response.isSuccess -> response
                else -> throw IllegalArgumentException(response.error?.visible ?: "Unknown")
            }
        }
    }
}
