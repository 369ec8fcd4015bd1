/*
 * Fetches the menu, store time limits and basket prices for a MenuView. Each request runs through
 * launchFor on viewModelScope and fills the data or error stream of a ResponseHolder. The public
 * observers turn those streams into view calls. fetchMenu remembers the address and order type,
 * and loadStoreLimits falls back on them when MenuController has no selection. Basket calculations
 * replace each other, so only the latest one can post a result.
 */
package com.quavebex.dominos.ui.main.menu

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.address.stores.StoresResponse
import com.quavebex.dominos.io.models.address.stores.StoresTimeResponse
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.repositories.basket.BasketRepository
import com.quavebex.dominos.io.repositories.basket.CalculateBasketAction
import com.quavebex.dominos.io.repositories.main.CarryOutArgs
import com.quavebex.dominos.io.repositories.main.DeliveryArgs
import com.quavebex.dominos.io.repositories.main.StoreTimesRepository
import com.quavebex.dominos.io.repositories.main.StoresArgs
import com.quavebex.dominos.io.repositories.menu.MenuArgs
import com.quavebex.dominos.io.repositories.menu.MenuRepository
import com.quavebex.dominos.ui.base.BasePresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import managers.MenuController
import upsell.UpSellSettings

class MenuViewModel(
    private val context: Context,
    private val menuRepo: MenuRepository,
    private val storeTimesRepo: StoreTimesRepository,
    private val basketRepo: BasketRepository,
    private val menuController: MenuController
) : BasePresenter() {

    class ResponseHolder<T> {
        val data = MutableLiveData<T>()
        val error = MutableLiveData<String>()
    }

    val menuResponse = ResponseHolder<Menu>()
    val limitsResponse = ResponseHolder<StoresTimeResponse>()
    val basketResponse = ResponseHolder<CalculatedResponse>()
    val messageResponse = ResponseHolder<String>()

    /**
     * Builds a new UpSellSettings from the controller's current menu on every read.
     */
    val menuSettings: UpSellSettings
        get() = UpSellSettings.from(menuController.menu)

    private var addressId: String? = null
    private var orderType: String? = null
    /**
     * Holds the running basket calculation so that a newer one can cancel it.
     */
    private var calculation: Job? = null

    private fun menuView(): MenuView? = getView() as? MenuView

    /**
     * A menu that needs a login ends loading and reports an expired session instead of being
     * shown.
     */
    val menuObserver = Observer<Menu> { menu ->
        if (menu.needsManualLogin || menu.needsAutoLogin) {
            menuView()?.run {
                hideLoading()
                onSessionExpired()
            }
        } else {
            menuView()?.showMenu(menu, false)
        }
    }

    val menuErrorObserver = Observer<String> { error ->
        menuView()?.run {
            hideLoading()
            showError(error)
        }
    }

    /**
     * Sends the store's attention text on as a message, or an empty string when the store has
     * none.
     */
    val limitsObserver = Observer<StoresTimeResponse> { response ->
        messageResponse.data.value = response.attention ?: ""
    }

    val basketObserver = Observer<CalculatedResponse> { response ->
        menuView()?.onBasketCalculated(response)
    }

    val basketErrorObserver = Observer<String> { error ->
        menuView()?.showError(error)
    }

    val messageObserver = Observer<String> { message ->
        menuView()?.showSnackbar(message)
    }

    fun fetchMenu(storeId: String?, addressId: String?, orderType: String?) {
        this.addressId = addressId
        this.orderType = orderType
        launchFor(menuResponse) {
            // An empty or null store id falls back to the first listed store, and an empty order
            // type or order time falls back to carry-out or NOW.
            val id = storeId?.takeIf { it.isNotEmpty() } ?: browsingStoreId()
            val method = orderType?.takeIf { it.isNotEmpty() } ?: MenuController.DeliveryType.CARRYOUT.getCode()
            val time = menuController.orderTime?.takeIf { it.isNotEmpty() } ?: NOW
            // A response of another type fails the cast, and launchFor reports it as a menu error.
            menuRepo.execute(context, MenuArgs(id, method, time)) as Menu
        }
    }

    /**
     * Throws when no store has an id, using the response's visible error or a stock message, and
     * launchFor turns that into menuResponse's error.
     */
    private suspend fun browsingStoreId(): String {
        val stores = storeTimesRepo.execute(context, StoresArgs()) as StoresResponse
        return stores.stores?.firstOrNull { it?.id != null }?.id
            ?: throw IllegalArgumentException(stores.error?.visible ?: context.getString(R.string.menu_store_no_stores))
    }

    fun loadStoreLimits(storeId: String) {
        // The controller's selection takes precedence over the values stored by fetchMenu.
        val address = menuController.selectedAddressId ?: addressId
        val type = menuController.selectedOrderType ?: orderType
        // Delivery limits need both the delivery code and a non-empty address; for example,
        // delivery with a null address requests carry-out limits.
        val args = if (type == MenuController.DeliveryType.DELIVERY.getCode() && !address.isNullOrEmpty()) {
            DeliveryArgs(storeId, address)
        } else {
            CarryOutArgs(storeId)
        }
        launchFor(limitsResponse) { storeTimesRepo.execute(context, args) as StoresTimeResponse }
    }

    fun refreshOrder(onDone: () -> Unit) {
        menuController.applyOrderTo(basketRepo.basketManager.getBasket())
        onDone()
    }

    fun calculateBasket(basket: Basket) {
        menuController.applyOrderTo(basket)
        // The previous calculation is cancelled before the empty check, so emptying the basket
        // also discards any pending result.
        calculation?.cancel()
        if (basket.isEmpty()) return
        calculation = launchFor(basketResponse) {
            basketRepo.execute(context, CalculateBasketAction(basket)) as CalculatedResponse
        }
    }

    /**
     * The returned Job lets calculateBasket cancel the work. viewModelScope runs on the main
     * thread, so setting the LiveData value directly is allowed.
     */
    private fun <T> launchFor(holder: ResponseHolder<T>, block: suspend () -> T): Job {
        return viewModelScope.launch {
            try {
                holder.data.value = block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                holder.error.value = e.message ?: context.getString(R.string.menu_error_unknown)
            }
        }
    }

    companion object {
        const val NOW = "NOW"
    }
}
