/*
 * Defines the checkout view contract. Each showX method forwards by default to an onX method whose
 * default does nothing, so an implementation overrides whichever name it prefers. Only
 * showCardAdded and showProfileUpdated must be implemented. Also defined here are a type alias, a
 * typed view lookup for presenters, and CheckoutResult, which wraps a MenuLiveDataHolder's streams
 * so a new observer does not get a value the holder already held.
 */
package com.quavebex.dominos.ui.main.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.basket.CreatedOrder
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.models.basket.UpSellCheckOutResponse
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.profile.EveryPayPaymentMethodsResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.ui.base.BasePresenter
import com.quavebex.dominos.ui.base.MvpView
import livedata.MenuLiveDataHolder
import resource.Resource

interface CheckoutView : MvpView {

    fun onBasketCalculated(response: CalculatedResponse) {}
    /**
     * An implementation that overrides showCalculatedBasket replaces this forwarding, so its
     * onBasketCalculated is no longer reached through it.
     */
    fun showCalculatedBasket(response: CalculatedResponse) = onBasketCalculated(response)

    fun onBasketError(error: String) {}
    fun showBasketError(error: String) = onBasketError(error)

    fun onOrderError(error: String) {}
    /**
     * Blocking errors arrive at the same handler as order errors.
     */
    fun showBlockingError(error: String) = onOrderError(error)

    fun onOrderCreated(order: CreatedOrder) {}
    fun showCreatedOrder(order: CreatedOrder) = onOrderCreated(order)

    fun onUpsellLoaded(response: UpSellCheckOutResponse) {}
    fun showUpSell(response: UpSellCheckOutResponse) = onUpsellLoaded(response)

    fun onCouponsLoaded() {}
    fun showCoupons() = onCouponsLoaded()

    fun onEveryPayMethodsLoaded(everyPayPaymentMethodsResponse: EveryPayPaymentMethodsResponse) {}
    fun showEveryPayMethods(response: EveryPayPaymentMethodsResponse) = onEveryPayMethodsLoaded(response)

    fun showCardAdded()

    fun onInvoicesLoaded(invoices: List<Invoice?>) {}
    fun showInvoices(invoices: List<Invoice?>) = onInvoicesLoaded(invoices)

    fun onNoInvoices() {}
    fun showNoInvoices() = onNoInvoices()

    fun onMenuLoaded(menu: Menu) {}
    fun showMenu(menu: Menu) = onMenuLoaded(menu)

    fun onConsentsLoaded(consent: ConsentResponse) {}
    fun showConsent(consent: ConsentResponse) = onConsentsLoaded(consent)

    fun onProfileLoaded(profileDetail: ProfileDetail) {}
    fun showProfileDetail(profileDetail: ProfileDetail) = onProfileLoaded(profileDetail)

    fun showProfileUpdated()

    /**
     * Both profile error paths end in showError from MvpView unless overridden.
     */
    fun showProfileError(error: String) = showError(error)
    fun showProfileUpdateError(error: String) = showError(error)

    fun showRetryableError() {}
}

/**
 * Both names refer to the same class.
 */
typealias CheckoutPresenter = CheckoutViewModel

/**
 * Returns null when no view is attached or it is not a V; reified makes the cast check the real
 * type at runtime.
 */
inline fun <reified V> BasePresenter.view(): V? = getView() as? V

class CheckoutResult<T>(private val holder: MenuLiveDataHolder) {

    /**
     * The cast does not check T; a wrong T only fails where an observer uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    private val successStream: LiveData<T> by lazy { fresh(holder.data() as LiveData<T>) }

    @Suppress("UNCHECKED_CAST")
    private val errorStream: LiveData<Resource> by lazy { fresh(holder.status() as LiveData<Resource>) }

    /**
     * Each stream is built on first access, so the value held at that moment is the one treated as
     * stale.
     */
    private val messageStream: LiveData<String> by lazy { fresh(holder.messageLiveData) }

    fun getSuccess(): LiveData<T> = successStream

    fun getError(): LiveData<Resource> = errorStream

    fun getMessages(): LiveData<String> = messageStream

    /**
     * Takes the source's current value as stale. When the mediator starts observing, LiveData
     * hands it that current value first, and that first delivery is dropped only if it is the same
     * object. Example: the source holds A, the first delivery A is dropped and a later B passes.
     * If the source was empty, nothing is dropped.
     */
    private fun <X> fresh(source: LiveData<X>): LiveData<X> {
        val stale = source.value
        var first = true
        return MediatorLiveData<X>().apply {
            addSource(source) { value ->
                val replay = first && stale != null && value === stale
                first = false
                if (!replay) this.value = value
            }
        }
    }
}
