package delivery

import managers.MenuController

class DeliveryHelper {

    fun isDelivery(menuController: MenuController): Boolean = menuController.isDelivery()
}
