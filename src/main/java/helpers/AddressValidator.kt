package helpers

import managers.MenuController

/** Whether the order has somewhere to go: a delivery needs an address, a carry-out a store. */
class AddressValidator(private val menuController: MenuController) {

    fun isValid(): Boolean =
        if (menuController.isDelivery()) menuController.getAddress() != null
        else menuController.getStore() != null
}
