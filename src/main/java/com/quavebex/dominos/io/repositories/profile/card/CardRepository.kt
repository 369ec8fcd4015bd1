package com.quavebex.dominos.io.repositories.profile.card

import config.FeatureFlags
import com.quavebex.dominos.io.models._base.BaseResponse

class CardRepository  {

	inner class CardOperation(private val args: CardRequest) {
		suspend fun execute(): BaseResponse {
			when (args) {

				is CardListRequest -> {
					// Filter value is "false" when the EveryPay flag is set, otherwise "0".
					val filterCards = (if (FeatureFlags.isEveryPayFlagSet()) "false" else "0")

					with(API.getEveryPayPaymentMethodsAsync(filterCards).await()){
						when {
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
					val filterCards = (if (FeatureFlags.isEveryPayFlagSet()) "false" else "0")
					with(API
						.addEveryPayPaymentMethodsAsync(filterCards, args.request).await()) {
						// Unlike listing, adding checks no login flags: any unsuccessful response
						// throws, using the error's visible message or "Unknown".
						when {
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
