/*
 * Menu request arguments. MenuQuery is the only MenuArgs implementation, and it exposes its
 * orderType as deliveryMethod.
 */
package com.quavebex.dominos.io.repositories.menu

interface MenuAction

sealed class MenuArgs : MenuAction {
    abstract val storeId: String
    abstract val deliveryMethod: String
    abstract val time: String
}

data class MenuQuery(
    override val storeId: String,
    val orderType: String,
    override val time: String
) : MenuArgs() {
    override val deliveryMethod: String
        get() = orderType
}

/**
 * Has the same name as the class, so MenuArgs(...) reads like a constructor while it builds a
 * MenuQuery.
 */
fun MenuArgs(storeId: String, deliveryMethod: String, time: String): MenuArgs =
    MenuQuery(storeId, deliveryMethod, time)
