/*
 * Class built from a MenuController; it keeps no state and declares no methods.
 */
package helpers

import managers.MenuController

@Suppress("UNUSED_PARAMETER")
class AddressValidator(menuController: MenuController)
