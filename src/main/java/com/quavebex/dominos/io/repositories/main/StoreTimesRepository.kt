package com.quavebex.dominos.io.repositories.main

import com.quavebex.dominos.io.models.address.stores.StoresTimeResponse

class StoreTimesRepository {
	inner class LoadStoreTimes(private val args: MainArgs) {
		suspend fun execute(): StoresTimeResponse {
			val response = when (args) {
				is CarryOutArgs -> api.getCarryOutStoreTimesAsync(args.storeId).await()
				is DeliveryArgs -> api.getDeliveryStoreTimesAsync(args.storeId, args.addressId).await()
				else -> throw IllegalArgumentException("Illegal argument for MainArgs")
			}

			when {
				// Checked before showError and isSuccess, so a response needing manual login is
				// returned without throwing and without updating the current store.
				response.needsManualLogin -> {
					// the response is returned unchanged
				}

				response.showError -> {
					throw IllegalArgumentException(response.visible ?: response.error?.visible ?: "Unknown")
				}

				response.isSuccess -> {
					// Applied only when a current store exists; missing times become an empty list
					// and a missing attention message becomes "".
					storeHolder.getCurrentStore()?.storesTimes = response.storesTime ?: arrayListOf()
					storeHolder.getCurrentStore()?.attentionMessage = response.attention ?: ""
				}

				else -> {
					throw IllegalArgumentException(response.error?.visible ?: "Unknown")
				}

			}
			return response

		}
	}
}
