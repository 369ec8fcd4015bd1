package com.quavebex.dominos.io.repositories.main

/** A command of [StoreTimesRepository]. */
interface MainArgs

/** The pick-up times of a store. */
data class CarryOutArgs(val storeId: String) : MainArgs

/** The delivery times of a store for an address. */
data class DeliveryArgs(val storeId: String, val addressId: String) : MainArgs

/** The stores that take orders (api/stores, sent with the endpoint version header). */
data class StoresArgs(val endPointVersion: String = "2") : MainArgs
