/*
 * Runs card operations against the EveryPay endpoints, either listing saved payment methods or
 * adding one. Both operations pass a sandbox argument taken from the feature flag.
 */
package com.quavebex.dominos.io.repositories.profile.card

import app.pricing.FeatureFlags
import com.quavebex.dominos.io.models._base.BaseResponse
import android.content.Context
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository

class CardRepository : CoroutineRepository<CardRequest>() {

	override suspend fun execute(appContext: Context, model: CardRequest): Any? = CardOperation(model).execute()

	inner class CardOperation(private val args: CardRequest) {
		suspend fun execute(): BaseResponse {
			when (args) {

				is CardListRequest -> {
					// Sandbox value is "false" when the EveryPay flag is set, otherwise "0".
					val sandbox = (if (FeatureFlags.isEveryPayFlagSet()) "false" else "0")

					with(API.getEveryPayPaymentMethodsAsync(sandbox).await()){
						when {
							// Login-required responses are returned like successes so the caller
							// can react, and only other failures throw.
							needsManualLogin || needsAutoLogin -> {
								return this
							}
							isSuccess -> {
								return this
							}
							else -> {
								throw IllegalArgumentException(error?.visible ?: "Unknown")
							}
						}
					}
				}

				is AddCardAction -> {
					val sandbox = (if (FeatureFlags.isEveryPayFlagSet()) "false" else "0")
					with(API
						.addEveryPayPaymentMethodsAsync(sandbox, args.request).await()) {
						when {
							// Adding a card has no login branch, so a login-required response that
							// is not marked successful throws with the error text.
							isSuccess -> {
								return this
							}
							else -> {
								throw IllegalArgumentException(error?.visible ?: "Unknown")
							}
						}
					}
				}
			}
		}
	}

}
