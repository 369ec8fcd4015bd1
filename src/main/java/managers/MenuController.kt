package managers

import android.content.Context
import com.quavebex.dominos.io.models.address.stores.Store
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.SwapDeliveryMethod
import com.quavebex.dominos.io.models.basket.addProduct
import com.quavebex.dominos.io.models.history.ReorderResponse
import com.quavebex.dominos.io.models.menu.Combo
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.menu.findProductById
import com.quavebex.dominos.io.models.profile.ProfileAddress
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import prefs.SessionManager

/**
 * The menu session: the chosen store, delivery method, address and time, and the menu loaded for
 * them. While no store is chosen the menu is browsed only: nothing can be ordered.
 */
class MenuController {

    enum class DeliveryType(private val code: String) {
        CARRYOUT("carryout"),
        DELIVERY("delivery");

        fun getCode(): String = code

        companion object {
            fun fromCode(code: String?): DeliveryType? = entries.firstOrNull { it.code == code }
        }
    }

    /** The menu of the chosen store; an empty menu until one is loaded. */
    @get:JvmName("menuValue")
    var menu: Menu = Menu()
        private set

    /** The chosen store; null while browsing only. */
    @get:JvmName("storeValue")
    var store: Store? = null
        private set

    var selectedStoreId: String? = null
        private set
    var selectedOrderType: String? = null
        private set
    var selectedAddressId: String? = null
        private set
    @get:JvmName("orderTimeValue")
    var orderTime: String? = null
        private set

    private var profileAddress: ProfileAddress? = null
    private var swapDeliveryMethod: SwapDeliveryMethod? = null
    private val comboSubject: PublishSubject<Combo> = PublishSubject.create()
    private var pendingCombo: Combo? = null

    fun currentMenu(): Menu = menu

    fun getMenu(): Menu = menu

    /** Stores a menu the server answered successfully (MenuRepository). */
    fun setMenu(menu: Menu) {
        this.menu = menu
    }

    /** Keeps the store choice; a delivery needs the address it goes to. */
    fun selectStore(store: Store?, deliveryType: DeliveryType, time: String?, address: ProfileAddress? = null) {
        this.store = store
        selectedStoreId = store?.id
        selectedOrderType = deliveryType.getCode()
        orderTime = time
        if (deliveryType == DeliveryType.DELIVERY && address != null) profileAddress = address
        selectedAddressId = if (deliveryType == DeliveryType.DELIVERY) profileAddress?.id else null
    }

    fun getCurrentStore(): Store? = store

    fun getSelectedStore(): Store? = store

    fun getStore(): Store? = store

    fun getStoreId(): String = selectedStoreId ?: ""

    fun getDeliveryMethod(): String = selectedOrderType ?: ""

    fun setDeliveryMethod(code: String) {
        selectedOrderType = code
    }

    fun getOrderTime(): String = orderTime ?: ""

    fun getCompletionTime(): String = getOrderTime()

    fun getProfileAddress(): ProfileAddress? = profileAddress

    /** The address a delivery goes to, e.g. one the user saved; a later delivery choice uses it. */
    fun setProfileAddress(address: ProfileAddress?) {
        profileAddress = address
    }

    /** Writes the order's store, delivery method, address and time onto the basket. */
    fun applyOrderTo(basket: Basket) {
        basket.storeId = selectedStoreId
        basket.deliveryMethod = selectedOrderType
        basket.addressId = selectedAddressId
        basket.orderTime = orderTime
    }

    fun getAddress(): ProfileAddress? = profileAddress

    fun isBrowsingOnly(): Boolean = selectedStoreId.isNullOrEmpty()

    /** Products cannot be ordered until a store is chosen. */
    fun requiresStoreSelection(): Boolean = isBrowsingOnly()

    fun isTakeaway(): Boolean = selectedOrderType == DeliveryType.CARRYOUT.getCode()

    fun isDelivery(): Boolean = selectedOrderType == DeliveryType.DELIVERY.getCode()

    /** The delivery flow where the chosen address (not the profile) carries the contact phone. */
    fun isNewWay(): Boolean = isDelivery() && profileAddress != null

    /** The payment rules of the loaded menu. */
    fun manualPaymentData(): Menu = menu

    fun hasCombos(): Boolean = !menu.combos?.compos.isNullOrEmpty()

    fun isFilteringEnabled(): Boolean = menu.filter != null

    fun isHalfAndHalfEnabled(): Boolean = menu.half != null && menu.half?.enabled != false

    fun setSwapDeliveryMethod(swap: SwapDeliveryMethod?) {
        swapDeliveryMethod = swap
    }

    fun getSwapDeliveryMethod(): SwapDeliveryMethod? = swapDeliveryMethod

    fun swapDelivery(): SwapDeliveryMethod? = swapDeliveryMethod

    /**
     * Asks the combos page to open this combo: it is kept until the page takes it, so a combo
     * asked for before the page exists opens when the page shows.
     */
    fun openCombo(combo: Combo) {
        pendingCombo = combo
        comboSubject.onNext(combo)
    }

    fun comboRequests(): Observable<Combo> = comboSubject

    /** The combo waiting to be opened, once: it is forgotten as it is taken. */
    fun takePendingCombo(): Combo? = pendingCombo.also { pendingCombo = null }

    /**
     * Merges a reorder into the basket: each of its products that the loaded menu still holds is
     * added once per quantity, with the spec the order had. Returns false, adding nothing, when
     * there is no reorder, nothing can be ordered yet, or no product of it is on the menu.
     */
    fun handleReorder(context: Context, response: ReorderResponse?, session: SessionManager, controller: MenuController): Boolean {
        if (response == null || controller.isBrowsingOnly()) return false
        val lines = response.products.orEmpty().filterNotNull()
            .filter { findProductById(controller.menu, it.productId) != null }
        if (lines.isEmpty()) return false
        lines.forEach { line ->
            repeat(line.quantity.coerceAtLeast(1)) {
                session.basket.addProduct(context, line.copy(quantity = 1))
            }
        }
        return true
    }

    /** Forgets the store, the choices and the menu: browsing only again. */
    fun clear() {
        menu = Menu()
        store = null
        selectedStoreId = null
        selectedOrderType = null
        selectedAddressId = null
        orderTime = null
        profileAddress = null
        swapDeliveryMethod = null
    }
}
