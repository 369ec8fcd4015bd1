package delivery

import managers.MenuController

/** The order type the checkout shows. */
class DeliveryHelper {

    fun isDelivery(menuController: MenuController): Boolean = menuController.isDelivery()
}
