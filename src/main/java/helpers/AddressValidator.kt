package helpers

import managers.MenuController

class AddressValidator(private val menuController: MenuController) {

    fun isValid(): Boolean =
        if (menuController.isDelivery()) menuController.getAddress() != null
        else menuController.getStore() != null
}
