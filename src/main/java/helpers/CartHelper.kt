package helpers

import managers.BasketManager
import managers.MenuController
import prefs.SessionManager

/** Keeps the up-sell counter the server hands out across the checkout's calls. */
class CartHelper(
    private val basketManager: BasketManager,
    private val menuController: MenuController,
    private val session: SessionManager?
) {
    /** Stores the counter of the last up-sell answer; the next accepted offer sends it back. */
    fun setUsedCounter(counter: String?) {
        counter?.toLongOrNull()?.let { session?.setUsedCounter(it) }
    }

    fun getUsedCounter(): Long? = session?.getUsedCounter()
}
