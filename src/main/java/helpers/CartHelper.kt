/*
 * Saves a used counter to the session after parsing it as a Long; null, non-numeric or
 * out-of-range text is ignored.
 */
package helpers

import managers.BasketManager
import managers.MenuController
import prefs.SessionManager

class CartHelper(
    private val basketManager: BasketManager,
    private val menuController: MenuController,
    private val session: SessionManager?
) {
    fun setUsedCounter(counter: String?) {
        counter?.toLongOrNull()?.let { session?.setUsedCounter(it) }
    }
}
