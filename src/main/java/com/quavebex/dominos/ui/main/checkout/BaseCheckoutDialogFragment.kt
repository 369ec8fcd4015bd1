/*
 * Backs the checkout bottom sheet. It holds the injected menu, basket, profile and payment
 * managers, builds helpers and list adapters from them lazily, and hands them out through public
 * getters. Payment methods are rebuilt from the menu rules and the basket-wide selection, and
 * contact phones come from the address or the profile. Consents, swap state and confirmation flags
 * live in private fields behind small setters. Every dialog is skipped when one with the same tag
 * is already added, and each one reports back through event streams that run the caller's lambdas.
 * A user swap toggle reloads the menu through the presenter, its showMenu callback recalculates
 * the basket, and a retryable error offers a dialog that recalculates again.
 */
package com.quavebex.dominos.ui.main.checkout

import app.pricing.FeatureFlags
import app.pricing.ViewUtils
import app.pricing.setThrottledClickListener
import extensions.SwitchListeners
import helpers.AddressHelper
import helpers.AddressValidator
import helpers.BasketProvider
import helpers.CartHelper
import helpers.CouponHelper
import helpers.ProfileHelper
import delivery.DeliveryHelper
import managers.BasketManager
import managers.MenuController
import adapters.ConsentAdapter
import adapters.BasketAdapter
import adapters.CouponsAdapter
import adapters.DonationsAdapter
import adapters.InvoicesAdapter
import adapters.PaymentMethodsAdapter
import adapters.SuggestionsAdapter
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.profile.ProfileDetail
import dialog.DialogManager
import prefs.SessionManager
import tracking.AnalyticsTracker
import pager.MenuPagerAdapter
import payments.PaymentRepository
import profile.ProfileManager
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import com.quavebex.dominos.io.models.auth.Consent
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.PaymentMethod
import com.quavebex.dominos.io.models.basket.PaymentVariations
import com.quavebex.dominos.io.models.basket.SwapDeliveryMethod
import com.quavebex.dominos.io.models.basket.UpSellCheckOut
import com.quavebex.dominos.io.models.basket.addProduct
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.profile.Coupon
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateRequest
import com.quavebex.dominos.ui.base.dialog.BaseBottomSheetDialogFragment
import com.quavebex.dominos.ui.main.dialog.GenericBottomDialog
import com.quavebex.dominos.ui.main.dialog.UpSellCheckoutDialog
import com.quavebex.dominos.ui.main.dialog.UpdateProfilePhoneDialog
import app.databinding.CheckoutBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Base bottom sheet for the checkout flow: payment selection, consents, swap delivery and the
 * confirmation, up-sell and phone dialogs.
 */
abstract class BaseCheckoutDialogFragment :
    BaseBottomSheetDialogFragment<CheckoutBinding, CheckoutView, CheckoutPresenter>(), CheckoutView {

    /**
     * The Koin viewModel delegate supplies one presenter instance, and viewModel, createPresenter
     * and getViewModel all return that same instance.
     */
    private val presenter by viewModel<CheckoutPresenter>()
    protected val checkoutState by inject<MenuController>()
    protected val basketManager by inject<BasketManager>()
    protected val profileManager by inject<ProfileManager>()
    protected val paymentManager by inject<PaymentRepository>()
    /**
     * Each helper below is built on first access and shares the same injected basketManager,
     * checkoutState and profileManager. CartHelper also receives whatever getSessionManager
     * returns at that first access, which may be null.
     */
    protected val basketProvider by lazy { BasketProvider(basketManager, checkoutState) }
    protected val profileHelper by lazy { ProfileHelper(basketManager, profileManager) }
    protected val addressValidator by lazy { AddressValidator(checkoutState) }
    protected val cartHelper by lazy { CartHelper(basketManager, checkoutState, getSessionManager()) }
    protected val deliveryHelper by lazy { DeliveryHelper() }
    protected val addressHelper by lazy { AddressHelper() }
    protected val consentAdapter by lazy { ConsentAdapter() }
    private val couponHelper by lazy { CouponHelper() }

    /**
     * manualUpdate and ready have no logic of their own here. They are written only through
     * setManualUpdate and setReady, and read only through isManualUpdate and isReady.
     */
    private var manualUpdate: Boolean = false
    private var ready: Boolean = true
    private var initialized: Boolean = false
    /**
     * This stays null until setConsents is called. While it is null, areConsentsAccepted returns
     * false whatever the flag says, and the list is passed to getConfirmationMessage when deciding
     * whether a consent needs a confirmation.
     */
    private var consents: MutableList<Consent?>? = null
    /**
     * A single request object is reused for every update. updateProfileRequest overwrites its name
     * and phone fields in place, and getProfileUpdateRequest and getConsentRequest both return
     * this same instance.
     */
    private var profileUpdateRequest: ProfileDetailUpdateRequest = ProfileDetailUpdateRequest(birthday = null)

    override val viewModel: CheckoutPresenter get() = presenter

    fun createPresenter(): CheckoutPresenter = presenter

    override fun onDestroy() {
        super.onDestroy()
        // ViewUtils.register is called on the swap price in updateSwapView, and ViewUtils.clear
        // runs here after the base class has handled destruction.
        ViewUtils.clear()
    }

    /** Returns true when we have a phone number to checkout with. */
    protected fun hasContactPhone(): Boolean {
        // A blank value counts as missing, so a phone of "  " makes this return false. The new
        // flow checks only the address phone, and the old flow checks only the profile's contact
        // phone.
        return if (checkoutState.isNewWay()) {
            val address = checkoutState.getProfileAddress()
            !address?.phone.isNullOrBlank()
        } else {
            val profile = profileManager.getProfileDetail()
            !profile?.contactPhone.isNullOrBlank()
        }
    }

    /** Builds the list of payment methods and marks one of them as selected. */
    protected fun buildPaymentMethods(isFirstTimeSetupDone: Boolean): List<PaymentMethod> {
        // The list starts empty and is replaced or filled depending on isFirstTimeSetupDone; the
        // cash fallback at the end then runs in both paths.
        var paymentMethods: MutableList<PaymentMethod> = mutableListOf()

        // After first-time setup, only one method is returned: the method selected basket-wide, or
        // else a new cash method. A new cash method can then be marked selected by the fallback
        // below.
        if (isFirstTimeSetupDone) {
            val paymentMethod = basketProvider.paymentMethods
                .firstOrNull { it?._isSelected?.value == true }
                ?: PaymentMethod(PaymentVariations.CASH)
            paymentMethods.add(paymentMethod)
        } else {
            // When the rules carry no payment methods, the list stays empty. In that case the key
            // matching and the cash fallback find nothing, and an empty list is returned.
            if (checkoutState.manualPaymentData().rules?.paymentMethods != null) {
                paymentMethods = checkoutState.manualPaymentData().rules?.getAvailablePayments() ?: mutableListOf()
                if (paymentMethods.isNotEmpty()) {
                    // The first allowed method starts selected, unless a method's key matches the
                    // basket-wide selection: that one alone is then selected.
                    paymentMethods[0]._isSelected?.onNext(true)
                } else {
                    getViewBinding()?.checkoutBasketMini?.root?.visibility = View.GONE
                    getViewBinding()?.checkoutCardEveryPaySaved?.root?.visibility = View.GONE
                }
            }
            // The basket-wide selection is read after the defaults are set, so its key overrides
            // the default first-item choice.
            val global = basketProvider.paymentMethods
                .firstOrNull { it?._isSelected?.value == true }
            val key = global?.paymentMethod?.key

            // For example, with allowed methods [card, cash] and cash selected basket-wide, card
            // is first marked selected, then this loop sets card to false and cash to true. If no
            // method's key matches, the list is left untouched.
            paymentMethods
                .firstOrNull { it.paymentMethod.key == key }
                ?.let { match -> paymentMethods.forEach { it._isSelected?.onNext(it === match) } }
        }

        // Select cash when no method is selected
        val hasSelected = paymentMethods.any { it._isSelected?.value == true }
        // This fallback runs only when no flag is true. It picks the first entry equal to
        // PaymentVariations.CASH, so nothing is selected if the list has no cash entry.
        if (!hasSelected) {
            val cash = paymentMethods.firstOrNull { it.paymentMethod == PaymentVariations.CASH }
            cash?._isSelected?.onNext(true)
        }

        return paymentMethods
    }

    /** Returns the address phone in the new flow, otherwise the profile phone with the address phone as fallback. */
    protected fun getContactPhone(): String {
        return if (checkoutState.isNewWay()) {
            // Only null falls back to "" here. A blank address phone is returned as it is.
            checkoutState.getProfileAddress()?.phone ?: ""
        } else {
            // In the old flow, an empty profile phone is returned as it is; only a null profile
            // phone falls through to the address phone, and then to "".
            profileManager.getProfileDetail()?.contactPhone
                ?: checkoutState.getProfileAddress()?.phone
                ?: ""
        }
    }

    protected fun getProfileUpdateRequest(): ProfileDetailUpdateRequest {
        return profileUpdateRequest
    }

    protected fun isManualUpdate(): Boolean {
        return manualUpdate
    }

    /**
     * Passing false disables both arrow buttons and, through setCheckoutVisible(true), shows
     * loading and the menu-item card. Passing true reverses all of these.
     */
    protected fun handleButtonOrder(isEnabled: Boolean = true) {
        getViewBinding()?.checkoutBasketMini?.apply {
            imgBack.isEnabled = isEnabled
            imgBack.isClickable = isEnabled
            imgNext.isEnabled = isEnabled
            imgNext.isClickable = isEnabled
        }

        // Each call replaces the edit link's listener, so the isEnabled value from the latest call
        // decides whether a tap dismisses the sheet.
        getViewBinding()?.checkoutTxtEdit?.setThrottledClickListener {
            if (isEnabled) {
                dismiss()
            }
        }

        setCheckoutVisible(!isEnabled)
    }

    protected fun showSwapDetails() {
        // When there is no swap offer, the card is left as it was, but ordering is still
        // re-enabled by the handleButtonOrder call at the end.
        val swapDetails = checkoutState.swapDelivery()

        swapDetails?.let {
            getViewBinding()?.checkoutCardSwap?.apply {
                root.visibility = View.VISIBLE
                swapPrice.text = it.savings.orEmpty()
                txtAddressDetails.text = it.storeAddress.orEmpty()
                updateSwapView(it, false)
                swapSwitch.apply {
                    isChecked = swapDetails.swapEnable
                    text = ""
                    // The checked state is set before this listener is attached, so the first
                    // render does not count as a user toggle and does not reload the menu. Only a
                    // toggle calls updateSwapView with isUserToggle true.
                    SwitchListeners.setCheckedChangeListener(swapSwitch) { _, isChecked ->
                        swapDetails.swapEnable = isChecked
                        updateSwapView(swapDetails, true)
                    }
                }
            }
        }

        handleButtonOrder(true)
    }

    protected fun isInitialized(): Boolean {
        return initialized
    }

    protected fun setConsents(list: MutableList<Consent?>?) {
        consents = list
    }

    protected fun setReady(value: Boolean) {
        ready = value
    }

    protected fun setManualUpdate(value: Boolean) {
        manualUpdate = value
    }

    protected fun showConsentDialog(consent: Consent?, consentAdapter: ConsentAdapter) {
        // A dialog opens only when the consent yields a non-null confirmation message given the
        // current consent list.
        val confirmation = consent?.getConfirmationMessage(consents)
        confirmation?.let {
            val tag = GenericBottomDialog.TAG

            val existingDialog = childFragmentManager.findFragmentByTag(tag)
            // This looks in the child fragment manager, where the dialog is shown, for an added
            // dialog under the shared GenericBottomDialog tag and shows nothing if one exists.
            if (existingDialog != null && existingDialog.isAdded) {
                return
            }

            val title = getString(R.string.checkout_consent_dialog_title)
            val message = it
            val yesCaption = resources.getString(R.string.checkout_dialog_yes)
            val noCaption = resources.getString(R.string.checkout_dialog_no)

            GenericBottomDialog.newInstance(title, message, yesCaption, noCaption, isHtml = false)
                .apply {
                    // Cancelling or dismissing the dialog ticks the consent again, while
                    // confirming unticks it. The consent adapter is redrawn in each case so its
                    // row matches.
                    getCancelEvents().doOnNext { consent?.setTicked(true); consentAdapter.notifyDataSetChanged() }.subscribe()
                    getDismissEvents().doOnNext { consent?.setTicked(true); consentAdapter.notifyDataSetChanged() }.subscribe()
                    getConfirmEvents().doOnNext { consent?.setTicked(false); consentAdapter.notifyDataSetChanged() }.subscribe()
                }
                .show(childFragmentManager, tag)
        }
    }

    protected fun showConfirmDialog(function: () -> Unit, function2: () -> Unit) {
        val tag = GenericBottomDialog.TAG

        val existingDialog = childFragmentManager.findFragmentByTag(tag)
        if (existingDialog != null && existingDialog.isAdded) {
            return
        }

        val title = getString(R.string.checkout_clear_basket_title)
        val message = getString(R.string.checkout_clear_basket_message)
        val yesCaption = resources.getString(R.string.checkout_dialog_yes)
        val noCaption = resources.getString(R.string.checkout_dialog_no)

        GenericBottomDialog.newInstance(title, message, yesCaption, noCaption)
            .apply {
                // On confirm, the two callbacks run first, then the basket is reset, then the
                // target fragment is told about the change, and finally the sheet is dismissed.
                getConfirmEvents().doOnNext {
                    function()
                    function2()
                    this@BaseCheckoutDialogFragment.basketManager.reset()
                    this@BaseCheckoutDialogFragment.targetFragment?.let { target ->
                        val resultIntent = Intent().apply {
                            putExtra("manual_update", true)
                        }
                        // The result is delivered with REQUEST_PRODUCTS, RESULT_OK and a
                        // manual_update extra set to true. It is sent only when a target fragment
                        // was set.
                        target.onActivityResult(MenuPagerAdapter.REQUEST_PRODUCTS, Activity.RESULT_OK, resultIntent)
                    }
                    this@BaseCheckoutDialogFragment.dismiss()
                }.subscribe()
            }
            .show(childFragmentManager, tag)
    }

    fun setCheckoutVisible(value: Boolean) {
        setLoading(value)
        getViewBinding()?.checkoutCardMenuItem?.root?.visibility = if (value) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    protected fun showMinimumOrderDialog() {
        try {
            // The method returns without a dialog when there is no calculated response or no
            // minimum total. A minimum total that is not a number throws inside the try block, and
            // the catch prints the stack trace.
            val minimumOrder = basketManager.getCalculatedResponse()?.minimumTotal?.let { str ->
                str.toDouble()
            } ?: return
            val minimumOrderText = "${getString(R.string.checkout_minimum_order_text)} $minimumOrder${getString(R.string.checkout_currency_suffix)}"
            // For example, a minimum total of "10" parses to 10.0. The message shows 10.0 followed
            // by the currency suffix, and, when the flag is on, the surcharge string is formatted
            // with 11.99.
            val surcharge = if (FeatureFlags.isEnabled()) {
                getString(R.string.checkout_minimum_surcharge, minimumOrder + 1.99)
            } else {
                ""
            }

            val tag = GenericBottomDialog.TAG
            val existingDialog = childFragmentManager.findFragmentByTag(tag)
            if (existingDialog != null && existingDialog.isAdded) {
                return
            }

            val title = getString(R.string.checkout_minimum_order_title)
            val message = minimumOrderText + surcharge
            val yesCaption = resources.getString(R.string.checkout_dialog_yes)
            val noCaption = resources.getString(R.string.checkout_dialog_no)

            GenericBottomDialog.newInstance(title, message, yesCaption, noCaption, iconVisibility = false).show(childFragmentManager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun showRetryDialog(function: () -> Unit, function2: () -> Unit) {
        val tag = GenericBottomDialog.TAG

        val existingDialog = childFragmentManager.findFragmentByTag(tag)
        if (existingDialog != null && existingDialog.isAdded) {
            return
        }

        val title = getString(R.string.checkout_retry_title)
        val message = getString(R.string.checkout_retry_message)
        val yesCaption = resources.getString(R.string.checkout_dialog_yes)
        val noCaption = resources.getString(R.string.checkout_dialog_no)

        GenericBottomDialog.newInstance(title, message, yesCaption, noCaption)
            .apply {
                // A retry that is confirmed runs function and then function2. Choosing no runs
                // neither.
                getConfirmEvents().doOnNext { function(); function2() }.subscribe()
            }
            .show(childFragmentManager, tag)
    }

    protected fun showUpSellDialog(upSellDetails: UpSellCheckOut?, cancelFunction: () -> Unit, successFunction: () -> Unit) {
        val tag = UpSellCheckoutDialog.TAG

        val existingDialog = childFragmentManager.findFragmentByTag(tag)
        if (existingDialog != null && existingDialog.isAdded) {
            return
        }

        UpSellCheckoutDialog.newInstance(upSellDetails).apply {
            // The selected product's code is applied as a coupon before the product is added, and
            // successFunction runs only after the basket has been changed.
            getSelectionEvents().doOnNext { selectedProduct ->
                this@BaseCheckoutDialogFragment.basketManager.setCoupon(Coupon(selectedProduct.code))
                val basket = this@BaseCheckoutDialogFragment.basketManager.getBasket()
                // The counter is read from the session manager at selection time, and it becomes
                // null when there is no session manager or no counter.
                basket.usedCounter = this@BaseCheckoutDialogFragment.getSessionManager()?.getUsedCounter()?.toInt()
                val specIds = mutableListOf<String>()
                specIds.add(selectedProduct.selectedProduct?.specId ?: "")
                // The product is added with a single spec id. A missing quantity or spec id
                // becomes "".
                basket.addProduct(requireContext(), BasketProduct(selectedProduct.quantity ?: "", specIds))
                successFunction()
            }.subscribe()
            getCancelEvents().doOnNext { cancelFunction() }.subscribe()
        }
            .show(childFragmentManager, tag)
    }

    /** Makes the basket card non-clickable and asks the presenter to calculate the basket. */
    protected fun calculateBasket(basket: Basket, fromUpsell: Boolean = false) {
        getViewBinding()?.checkoutBasketMini?.root?.isClickable = false
        createPresenter().calculateBasket(basket, fromUpsell)
    }

    protected fun showUpdatePhoneDialog(function: () -> Unit) {
        val tag = UpdateProfilePhoneDialog.TAG
        // Unlike the other dialogs, this one is looked up and shown on the parent fragment
        // manager, so the duplicate check covers that manager.
        val existingDialog = parentFragmentManager.findFragmentByTag(tag)
        if (existingDialog != null && existingDialog.isAdded) {
            return
        }

        UpdateProfilePhoneDialog().apply {
            getPhoneEvents().doOnNext { phone ->
                this@BaseCheckoutDialogFragment.profileManager.getProfileDetail()?.contactPhone = phone
                this@BaseCheckoutDialogFragment.updateProfileRequest()
                function()
            }.subscribe()
        }.show(parentFragmentManager, tag)
    }

    protected fun getConsents(): MutableList<Consent?>? {
        return consents
    }

    /** Copies the profile name and phone into the update request and sends it to the presenter. */
    protected fun updateProfileRequest() {
        // The profile detail is read again for each field, and any null name becomes "". The phone
        // falls back to the address phone and then to "".
        profileUpdateRequest.firstName = profileManager.getProfileDetail()?.firstName ?: ""
        profileUpdateRequest.lastName = profileManager.getProfileDetail()?.lastName ?: ""
        profileUpdateRequest.contactPhone = profileManager.getProfileDetail()?.contactPhone ?: checkoutState.getProfileAddress()?.phone ?: ""
        createPresenter().updateProfileDetail(profileUpdateRequest)
    }

    protected fun isReady(): Boolean {
        return ready
    }

    /** Updates the swap card for the current swap state and, when requested, switches the store and reloads the menu. */
    private fun updateSwapView(swapDetails: SwapDeliveryMethod?, isUserToggle: Boolean) {
        // The bounce animation and every style change run on each call, including the first render
        // from showSwapDetails.
        val isSwap = swapDetails?.swapEnable == true
        val bounceAnim = AnimationUtils.loadAnimation(context, R.anim.checkout_bounce)
        getViewBinding()?.checkoutCardSwap?.apply {
            checkoutCardSwapLayout.startAnimation(bounceAnim)
            statusMessageBackground.background = resources.getDrawable(if (isSwap) R.drawable.checkout_swap_on_bg else R.drawable.checkout_swap_off_bg, null)
            swapPrice.visibility = if (isSwap) View.GONE else View.VISIBLE
            pinContainer.visibility = if (isSwap) View.GONE else View.VISIBLE
            txtStatusMessage.text = resources.getString(if (isSwap) R.string.checkout_swap_on else R.string.checkout_swap_off)
            txtStatusMessage.setTextColor(ContextCompat.getColor(requireContext(), R.color.checkout_status_text))
            ViewUtils.register(swapPrice)
            txtAddressDetails.setTextColor(ContextCompat.getColor(requireContext(), R.color.checkout_card_background))
            // The delivery method is set on every call, even without a user toggle: carry-out when
            // swap is on, delivery when it is off.
            checkoutState.setDeliveryMethod((if (isSwap) MenuController.DeliveryType.CARRYOUT else MenuController.DeliveryType.DELIVERY).getCode())

            // Only a user toggle copies the swap store address into the selected store, reloads
            // the menu for the new method, syncs the basket's delivery method and locks ordering.
            // The lock stays until showMenu calls handleButtonOrder(true).
            if (isUserToggle) {
                checkoutState.getSelectedStore()?.fullAddress = swapDetails?.storeAddress
                createPresenter().loadMenu(checkoutState.getStoreId(), checkoutState.getDeliveryMethod(), checkoutState.getOrderTime())
                basketManager.getBasket().deliveryMethod = checkoutState.getDeliveryMethod()
                handleButtonOrder(false)
            }
        }
    }

    // ----- What CheckoutDialogFragment reads, joined to what this sheet holds -----

    private val couponsAdapterInstance by lazy { CouponsAdapter(basketProvider, presenter.couponStore) }
    private val invoicesAdapterInstance by lazy { InvoicesAdapter(basketProvider) }
    private val basketAdapterInstance by lazy { BasketAdapter(basketProvider) }
    private val paymentMethodsAdapterInstance by lazy { PaymentMethodsAdapter(basketProvider) }
    private val donationsAdapterInstance by lazy { DonationsAdapter() }
    private val suggestionsAdapterInstance by lazy { SuggestionsAdapter() }
    /**
     * The session manager is passed as a lambda, so CheckoutSession reads it each time it calls
     * the lambda rather than when the session is built.
     */
    private val checkoutSession by lazy { CheckoutSession(checkoutState, basketManager) { sessionManager } }
    private val checkoutNavigator by lazy { CheckoutNavigator(checkoutState) }
    /**
     * These flags are initialised here and changed only through their setters,
     * showContactConfirmation and refreshDeliveryMethod.
     */
    private var consentsAccepted: Boolean = true
    private var paymentsExpanded: Boolean = true
    private var contactConfirmed: Boolean = false
    private var swapShown: Boolean = false

    @JvmName("checkoutBinding")
    fun getBinding(): CheckoutBinding? = binding

    fun getViewBinding(): CheckoutBinding? = binding

    @JvmName("checkoutViewModel")
    fun getViewModel(): CheckoutPresenter = presenter

    @JvmName("checkoutSessionManager")
    fun getSessionManager(): SessionManager? = sessionManager

    @JvmName("checkoutNavigator")
    fun getNavigator(): CheckoutNavigator = checkoutNavigator

    fun getSession(): CheckoutSession = checkoutSession

    fun getBasketHolder(): BasketProvider = basketProvider

    /**
     * Each call reassigns signedIn to a lambda that asks checkoutSession at the time it is
     * invoked, so the helper returned here always has it set.
     */
    fun getProfileStore(): ProfileHelper = profileHelper.also { it.signedIn = { checkoutSession.isLoggedIn() } }

    fun getUpsellStore(): CartHelper = cartHelper

    fun getEveryPayHelper(): PaymentRepository = paymentManager

    /** The consents the order is placed with travel in the profile update request's gdpr map. */
    fun getConsentRequest(): ProfileDetailUpdateRequest = getProfileUpdateRequest()

    fun getDialogs(): DialogManager? = dialogManager

    fun getAnalytics(): AnalyticsTracker? = analyticsTracker

    fun getBasketAdapter(): BasketAdapter = basketAdapterInstance

    fun getCouponsAdapter(): CouponsAdapter = couponsAdapterInstance

    fun getInvoicesAdapter(): InvoicesAdapter = invoicesAdapterInstance

    fun getConsentsAdapter(): ConsentAdapter = consentAdapter

    fun getPaymentMethodsAdapter(): PaymentMethodsAdapter = paymentMethodsAdapterInstance

    fun getDonationsAdapter(): DonationsAdapter = donationsAdapterInstance

    fun getSuggestionsAdapter(): SuggestionsAdapter = suggestionsAdapterInstance

    /** Expanded lists every method the menu's rules allow; collapsed only the chosen one. */
    fun getPaymentMethods(expanded: Boolean): List<PaymentMethod?> = buildPaymentMethods(!expanded)

    fun isPaymentsExpanded(): Boolean = paymentsExpanded

    fun setPaymentsExpanded(expanded: Boolean) {
        paymentsExpanded = expanded
    }

    /**
     * This is true only when the accepted flag is set and setConsents has stored a non-null list.
     */
    fun areConsentsAccepted(): Boolean = consentsAccepted && consents != null

    fun setConsentsAccepted(accepted: Boolean) {
        consentsAccepted = accepted
    }

    /** Unticking a consent that has a confirmation asks first (showConsentDialog); other clicks redraw its row. */
    fun updateConsent(consent: Consent?, adapter: ConsentAdapter) =
        if (consent?.ticked == false && consent.getConfirmationMessage(consents) != null) showConsentDialog(consent, adapter)
        else adapter.notifyItemChanged(adapter.getItems().indexOf(consent))

    /** Contactless delivery, when the store's rules offer it. */
    fun isContactless(): Boolean = checkoutState.isDelivery() && checkoutState.getMenu().rules?.hasContactLess() == true

    /** A signed-in customer confirms the contact phone once per checkout. */
    fun isContactConfirmed(): Boolean = contactConfirmed

    /**
     * contactConfirmed becomes true only when the phone dialog emits a phone, and the flag is set
     * before the callback runs.
     */
    fun showContactConfirmation(function: () -> Unit) = showUpdatePhoneDialog {
        contactConfirmed = true
        function()
    }

    /** Recalculates the basket; [fromUpsell] marks a calculation that follows an accepted up-sell. */
    fun recalculate(basket: Basket, fromUpsell: Boolean = false) = calculateBasket(basket, fromUpsell)

    fun showMinimumError() = showMinimumOrderDialog()

    fun showUpsell(upSellCheckOut: UpSellCheckOut?, cancelFunction: () -> Unit, successFunction: () -> Unit) =
        showUpSellDialog(upSellCheckOut, cancelFunction, successFunction)

    fun showRemoveItemDialog(onConfirm: () -> Unit, afterRemoval: () -> Unit) =
        showRemovalDialog(getString(R.string.checkout_remove_item_message), onConfirm, afterRemoval)

    fun showRemoveWithCouponsDialog(onConfirm: () -> Unit, afterRemoval: () -> Unit) =
        showRemovalDialog(getString(R.string.checkout_remove_coupon_message), onConfirm, afterRemoval)

    private fun showRemovalDialog(message: String, onConfirm: () -> Unit, afterRemoval: () -> Unit) {
        val tag = GenericBottomDialog.TAG
        // Only one dialog with the GenericBottomDialog tag can be open, so a removal prompt is
        // skipped while any other prompt using that tag is showing.
        val existingDialog = childFragmentManager.findFragmentByTag(tag)
        if (existingDialog != null && existingDialog.isAdded) {
            return
        }
        GenericBottomDialog.newInstance(
            getString(R.string.checkout_remove_item_title),
            message,
            resources.getString(R.string.checkout_dialog_yes),
            resources.getString(R.string.checkout_dialog_no)
        ).apply {
            // The confirm handler runs onConfirm and then afterRemoval, in that order.
            getConfirmEvents().doOnNext {
                onConfirm()
                afterRemoval()
            }.subscribe()
            // Cancelling redraws every basket row, so the rows show the basket as it stands with
            // nothing removed.
            getCancelEvents().doOnNext { this@BaseCheckoutDialogFragment.getBasketAdapter().notifyDataSetChanged() }.subscribe()
        }.show(childFragmentManager, tag)
    }

    /** Shows the swap card the first time the calculation offers a swap, and hides it when none is. */
    fun refreshDeliveryMethod() {
        // For example, the first offer shows the card and sets swapShown. Later offers skip
        // showSwapDetails. A null offer hides the card and clears swapShown, so the next offer
        // shows the card again.
        val swap = checkoutState.swapDelivery()
        if (swap == null) {
            swapShown = false
            getViewBinding()?.checkoutCardSwap?.root?.visibility = View.GONE
            return
        }
        if (!swapShown) {
            swapShown = true
            showSwapDetails()
        }
    }

    fun dismissKeyboard(view: View) = hideKeyboard(view)

    /**
     * This is an expression body, so both branches return the result of the base loading calls.
     */
    fun setLoading(loading: Boolean) = if (loading) showLoading() else hideLoading()

    /**
     * The plain hideLoading always re-enables the basket button. onRetry, showRetryableError and
     * setLoading(false) all go through this path.
     */
    override fun hideLoading() {
        super<BaseBottomSheetDialogFragment>.hideLoading()
        getViewBinding()?.basketButtonLayout?.basketButton?.isEnabled = true
    }

    /** Hides the loading; [orderEnabled] false keeps the order button off while an order is sent. */
    fun hideLoading(orderEnabled: Boolean) {
        super<BaseBottomSheetDialogFragment>.hideLoading()
        getViewBinding()?.basketButtonLayout?.basketButton?.isEnabled = orderEnabled
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // The streams CheckoutDialogFragment does not observe itself: sign-in for the retries,
        // the menu reload's progress and the failures of coupons and profile.
        presenter.getAuthResult().getSuccess().observe(this, presenter.getAuthObserver())
        // These observers are registered with this fragment as the lifecycle owner, and the
        // presenter supplies both the streams and their handlers.
        presenter.getMenuResult().getError().observe(this, presenter.getMenuErrorObserver())
        presenter.getCouponsResult().getError().observe(this, presenter.getCouponsErrorObserver())
        presenter.getProfileResult().getError().observe(this, presenter.getProfileErrorObserver())
    }

    override fun onLoadingStarted() = showLoading()

    override fun onRetry() = hideLoading()

    override fun showProfileDetail(profileDetail: ProfileDetail) {
        profileManager.setProfileDetail(profileDetail)
        // The profile is stored before onProfileLoaded runs, so code reading profileManager during
        // that callback sees the new detail.
        onProfileLoaded(profileDetail)
    }

    override fun showProfileUpdated() {
        // After an update, the stored profile is reloaded into the view. When no profile is held,
        // nothing happens.
        profileManager.getProfileDetail()?.let { onProfileLoaded(it) }
    }

    override fun showCardAdded() {
        // A newly added card leads to the saved EveryPay methods being reloaded from the
        // presenter.
        presenter.loadEveryPayMethods()
    }

    /** A menu reloaded for a new order type: the basket is priced again for it. */
    override fun showMenu(menu: Menu) {
        // handleButtonOrder(true) undoes the lock and loading set by a user swap toggle. The
        // basket is then rebuilt from basketProvider, not reused from an earlier calculation.
        onMenuLoaded(menu)
        handleButtonOrder(true)
        recalculate(basketProvider.buildBasket())
    }

    override fun showRetryableError() {
        // The loading is hidden first so the retry dialog is not covered. Confirming rebuilds the
        // basket and recalculates it, and the second callback does nothing.
        hideLoading()
        showRetryDialog({ recalculate(basketProvider.buildBasket()) }, { })
    }
}
