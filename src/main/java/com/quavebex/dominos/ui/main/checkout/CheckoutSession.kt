/*
 * Gives checkout one place to read order context from MenuController, to change the swap delivery
 * method and to clear the basket's invoice. The session manager comes as a function, called on
 * every check, so the current instance is used each time.
 */
package com.quavebex.dominos.ui.main.checkout

import com.quavebex.dominos.io.models.address.stores.Store
import com.quavebex.dominos.io.models.basket.SwapDeliveryMethod
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.profile.ProfileAddress
import managers.BasketManager
import managers.MenuController
import prefs.SessionManager

class CheckoutSession(
    private val menuController: MenuController,
    private val basketManager: BasketManager,
    private val sessionManager: () -> SessionManager?
) {
    /**
     * A null session manager counts as logged out.
     */
    fun isLoggedIn(): Boolean = sessionManager()?.isLoggedIn() == true

    fun getMenu(): Menu = menuController.getMenu()

    fun isDelivery(): Boolean = menuController.isDelivery()

    fun getAddress(): ProfileAddress? = menuController.getAddress()

    fun getStore(): Store? = menuController.getStore()

    /**
     * An empty completion time becomes NOW: "" gives "NOW", while "18:30" is returned unchanged.
     */
    fun getCompletionTime(): String? = menuController.getCompletionTime().ifEmpty { NOW }

    fun getSwapDeliveryMethod(): SwapDeliveryMethod? = menuController.getSwapDeliveryMethod()

    fun setSwapDeliveryMethod(swap: SwapDeliveryMethod?) = menuController.setSwapDeliveryMethod(swap)

    fun clearInvoice() {
        // Detaches the invoice from the current basket object returned by the basket manager.
        basketManager.getBasket().invoiceId = null
    }

    companion object {
        const val NOW = "NOW"
    }
}
