/*
 * Sends a basket calculate, checkout or upsell-checkout request chosen by the type of the held
 * action, awaits the API's deferred result, and either returns the response or throws
 * IllegalArgumentException carrying a display message. Each branch sorts the response in a fixed
 * order: error flag first, then the two login flags, then success, with anything else thrown. Only
 * the upsell case of BasketFailure writes state, pushing the response, transient info and coupons
 * into the repository's basket manager.
 */
package com.quavebex.dominos.io.repositories.basket

import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.basket.updateTransientInfo

/////////////////////// INTERNAL CLASSES //////////////////////
internal class BasketRequestLambda(val args: BasketAction, val repo: BasketRepository) {

    suspend fun execute(): BaseResponse {
        return when (args) {
            is BasketSuccess -> {
                val response = repo.api.calculateAsync(args.request).await()
                when {
                    response.showError -> {
                        // The message falls back from the response's own visible text to the
                        // nested error's text, then to "Unknown"; since this branch is tested
                        // first, a response with showError set throws even if isSuccess is also
                        // true.
                        val displayError = response.visible ?: response.error?.visible ?: "Unknown"
                        throw IllegalArgumentException(displayError)
                    }
                    // Login-required responses are returned as normal values rather than thrown,
                    // leaving the sign-in decision to the caller.
                    response.needsManualLogin -> response
                    response.needsAutoLogin -> response
                    response.isSuccess -> {
                        response
                    }
                    else -> {
                        // Unlike the showError branch, this message skips response.visible and
                        // reads only the nested error text.
                        val displayError = response.error?.visible ?: "Unknown"
                        throw IllegalArgumentException(displayError)
                    }
                }
            }
            is BasketFailure -> {
                val response = repo.api.calculateAsync(args.request).await()
                when {
                    response.showError -> {
                        val displayError = response.visible ?: response.error?.visible ?: "Unknown"
                        throw IllegalArgumentException(displayError)
                    }
                    response.needsManualLogin -> response
                    response.needsAutoLogin -> response
                    response.isSuccess -> {
                        // Only upsell actions touch shared basket state; other successful
                        // responses are returned untouched.
                        if (args.isUpsell()) {
                            response.fromUpsell = args.fromUpsell()
                            // updateBasket runs before basket() is read, so the transient info is
                            // applied to whatever basket the manager holds after the update;
                            // coupons default to an empty list when validCoupons is null.
                            repo.basketManager.updateBasket(response)
                            repo.basketManager.basket().updateTransientInfo(repo.profileManager.profile(), response)
                            repo.basketManager.setCoupons(response.validCoupons ?: arrayListOf())
                        }
                        response
                    }
                    else -> {
                        // Here the message prefers response.action over the nested error text.
                        val displayError = response.action ?: response.error?.visible ?: "Unknown"
                        throw IllegalArgumentException(displayError)
                    }
                }
            }
            is BasketRetry -> {
                // mustCall is tested ahead of showError, so a response flagged for a call is
                // returned even when it also carries an error flag.
                val response = repo.api.checkoutAsync(args.request).await()
                when {
                    response.mustCall -> response
                    response.showError -> {
                        val displayError = response.visible ?: response.error?.visible ?: "Unknown"
                        throw IllegalArgumentException(displayError)
                    }
                    response.needsManualLogin -> response
                    response.needsAutoLogin -> response
                    response.isSuccess -> response
                    else -> {
                        val displayError = response.error?.visible ?: "Unknown"
                        throw IllegalArgumentException(displayError)
                    }
                }
            }
            is UpSellCheckoutArgs -> {
                // Same ordering as the checkout branch, sent through checkoutUpSellAsync instead.
                val response = repo.api.checkoutUpSellAsync(args.request).await()
                when {
                    response.mustCall -> response
                    response.showError -> {
                        val displayError = response.visible ?: response.error?.visible ?: "Unknown"
                        throw IllegalArgumentException(displayError)
                    }
                    response.needsManualLogin -> response
                    response.needsAutoLogin -> response
                    response.isSuccess -> response
                    else -> {
                        val displayError = response.error?.visible ?: "Unknown"
                        throw IllegalArgumentException(displayError)
                    }
                }
            }
            else -> throw IllegalArgumentException("Illegal argument for CheckIrisStatusArgs")
        }
    }
}
