/*
 * Holds the menu and the ordering choices (store, order type, address, time) for the session, and
 * applyOrderTo copies them into a Basket. With no store id the controller counts as browsing only,
 * which also blocks reorders, so selectStore must run first. Combo requests go out through a
 * PublishSubject. The last combo is also kept until takePendingCombo reads it, so a combo opened
 * before anyone subscribes can still be picked up.
 */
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

class MenuController {

    /**
     * Maps each order type to the code string stored in selectedOrderType and compared by
     * isTakeaway and isDelivery.
     */
    enum class DeliveryType(private val code: String) {
        CARRYOUT("carryout"),
        DELIVERY("delivery");

        fun getCode(): String = code
    }

    /**
     * The JVM getter is renamed because the explicit getMenu below would otherwise clash with the
     * generated property getter.
     */
    @get:JvmName("menuValue")
    var menu: Menu = Menu()
        private set

    /**
     * Renamed for the same clash with getStore.
     */
    @get:JvmName("storeValue")
    var store: Store? = null
        private set

    val selectedStoreId: String?
        get() = store?.id
    var selectedOrderType: String? = null
        private set
    var selectedAddressId: String? = null
        private set
    /**
     * Renamed for the same clash with getOrderTime.
     */
    @get:JvmName("orderTimeValue")
    var orderTime: String? = null
        private set

    /**
     * Kept across selectStore calls, so a delivery selection without an address reuses the last
     * one.
     */
    private var profileAddress: ProfileAddress? = null
    private var swapDeliveryMethod: SwapDeliveryMethod? = null
    private val comboSubject: PublishSubject<Combo> = PublishSubject.create()
    private var pendingCombo: Combo? = null

    fun currentMenu(): Menu = menu

    fun getMenu(): Menu = menu

    fun setMenu(menu: Menu) {
        this.menu = menu
    }

    fun selectStore(store: Store?, deliveryType: DeliveryType, time: String?, address: ProfileAddress? = null) {
        this.store = store
        selectedOrderType = deliveryType.getCode()
        orderTime = time
        // Only a delivery with a non-null address replaces the saved address. Carryout keeps it
        // but clears selectedAddressId. For example, delivery with address A, then carryout, then
        // delivery with null gives A's id again.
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

    /**
     * Overwrites all four basket fields, writing null where nothing is selected.
     */
    fun applyOrderTo(basket: Basket) {
        basket.storeId = selectedStoreId
        basket.deliveryMethod = selectedOrderType
        basket.addressId = selectedAddressId
        basket.orderTime = orderTime
    }

    fun getAddress(): ProfileAddress? = profileAddress

    fun isBrowsingOnly(): Boolean = selectedStoreId.isNullOrEmpty()

    fun requiresStoreSelection(): Boolean = isBrowsingOnly()

    fun isTakeaway(): Boolean = selectedOrderType == DeliveryType.CARRYOUT.getCode()

    fun isDelivery(): Boolean = selectedOrderType == DeliveryType.DELIVERY.getCode()

    /**
     * True only for delivery with a saved address, even when that address came from an earlier
     * selection.
     */
    fun isNewWay(): Boolean = isDelivery() && profileAddress != null

    fun manualPaymentData(): Menu = menu

    /**
     * True when the menu has a non-empty combos list; MenuPagerAdapter then adds a leading combos
     * page.
     */
    fun hasCombos(): Boolean = !menu.combos?.compos.isNullOrEmpty()

    fun isFilteringEnabled(): Boolean = menu.filter != null

    /**
     * A half section whose enabled is null counts as enabled; only a missing section or an
     * explicit false disables it.
     */
    fun isHalfAndHalfEnabled(): Boolean = menu.half != null && menu.half?.enabled != false

    fun setSwapDeliveryMethod(swap: SwapDeliveryMethod?) {
        swapDeliveryMethod = swap
    }

    fun getSwapDeliveryMethod(): SwapDeliveryMethod? = swapDeliveryMethod

    fun swapDelivery(): SwapDeliveryMethod? = swapDeliveryMethod

    /**
     * The combo is stored before emitting because a PublishSubject does not replay to later
     * subscribers.
     */
    fun openCombo(combo: Combo) {
        pendingCombo = combo
        comboSubject.onNext(combo)
    }

    fun comboRequests(): Observable<Combo> = comboSubject

    /**
     * Returns the pending combo and clears it, so each combo is taken once.
     */
    fun takePendingCombo(): Combo? = pendingCombo.also { pendingCombo = null }

    /**
     * Adds reorder lines to the session basket, keeping only products found in the controller's
     * menu. Returns false for a null response, browsing-only state or no matching lines, and true
     * once anything was added.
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

    /**
     * Resets the menu and every selection, including the saved address and swap setting.
     */
    fun clear() {
        menu = Menu()
        store = null
        selectedOrderType = null
        selectedAddressId = null
        orderTime = null
        profileAddress = null
        swapDeliveryMethod = null
    }
}
