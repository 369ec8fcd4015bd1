package com.quavebex.dominos.io.repositories.menu

/** A command of [MenuRepository]. */
interface MenuAction

/** Loads a store's menu for a delivery method and a time. */
sealed class MenuArgs : MenuAction {
    abstract val storeId: String
    abstract val deliveryMethod: String
    abstract val time: String
}

/** The menu request as the API takes it: store, order type (delivery method) and time. */
data class MenuQuery(
    override val storeId: String,
    val orderType: String,
    override val time: String
) : MenuArgs() {
    override val deliveryMethod: String
        get() = orderType
}

fun MenuArgs(storeId: String, deliveryMethod: String, time: String): MenuArgs =
    MenuQuery(storeId, deliveryMethod, time)
