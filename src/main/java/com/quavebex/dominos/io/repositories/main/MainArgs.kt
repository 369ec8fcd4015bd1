/*
 * Argument types for main-screen calls. StoresArgs defaults its endpoint version to "2".
 */
package com.quavebex.dominos.io.repositories.main

interface MainArgs

data class CarryOutArgs(val storeId: String) : MainArgs

data class DeliveryArgs(val storeId: String, val addressId: String) : MainArgs

data class StoresArgs(val endPointVersion: String = "2") : MainArgs
