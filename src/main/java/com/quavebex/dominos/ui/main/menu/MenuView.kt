package com.quavebex.dominos.ui.main.menu

import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.ui.base.MvpView

/** What [MenuViewModel] tells the menu screen. */
interface MenuView : MvpView {
    /** Shows the menu in tabs; [index] true asks for the basket bar after a refresh. */
    fun showMenu(menu: Menu, index: Boolean)

    /** The server calculated the basket; the bar shows its total. */
    fun onBasketCalculated(response: CalculatedResponse)

    /** Shows the store's message; empty messages are ignored. */
    fun showSnackbar(msg: String?)
}
