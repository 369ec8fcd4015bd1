/*
 * Fetches store data through the API. A StoresArgs request returns the store list as is, while
 * carry-out and delivery requests go through LoadStoreTimes. That class checks the response flags
 * and, on success, writes the times and attention message into the current store held by the
 * MenuController.
 */
package com.quavebex.dominos.io.repositories.main

import android.content.Context
import com.quavebex.dominos.io.models.address.stores.StoresTimeResponse
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository
import managers.MenuController

class StoreTimesRepository(val api: ApiInterface, private val storeHolder: MenuController) : CoroutineRepository<MainArgs>() {
	/** Stores are returned as the server sends them; times go through [LoadStoreTimes]. */
	override suspend fun execute(appContext: Context, model: MainArgs): Any? =
		if (model is StoresArgs) api.getStoresAsync(model.endPointVersion).await() else LoadStoreTimes(model).execute()

	inner class LoadStoreTimes(private val args: MainArgs) {
		suspend fun execute(): StoresTimeResponse {
			val response = when (args) {
				is CarryOutArgs -> api.getCarryOutStoreTimesAsync(args.storeId).await()
				is DeliveryArgs -> api.getDeliveryStoreTimesAsync(args.storeId, args.addressId).await()
				else -> throw IllegalArgumentException("Illegal argument for MainArgs")
			}

			when {
				// This is checked first, so a response needing manual login is returned even if it
				// also flags an error or success.
				response.needsManualLogin -> {
					// the response is returned unchanged
				}

				response.showError -> {
					// The top-level visible text wins over the nested error's, and with neither
					// the message is "Unknown".
					throw IllegalArgumentException(response.visible ?: response.error?.visible ?: "Unknown")
				}

				response.isSuccess -> {
					// Null times or attention become empty values; with no current store, both
					// writes are skipped.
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
