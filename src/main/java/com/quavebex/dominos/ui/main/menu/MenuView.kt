/*
 * Declares what a menu screen shows: the menu, a calculated basket and snackbar messages.
 */
package com.quavebex.dominos.ui.main.menu

import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.ui.base.MvpView

interface MenuView : MvpView {
    fun showMenu(menu: Menu, index: Boolean)

    fun onBasketCalculated(response: CalculatedResponse)

    fun showSnackbar(msg: String?)
}
