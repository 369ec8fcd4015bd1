/*
 * Drives the checkout dialog. It binds each card of the form from the session and the shared
 * basket holder, subscribes to view-model results, and rebinds parts of the form as those results
 * arrive. Most user actions edit the basket holder and then call recalculate with a freshly built
 * basket; onBasketCalculated then refreshes delivery method, coupon states, basket rows and the
 * total. Placing an order runs from the order button through submitPaymentMethod and
 * selectPaymentMethods to submitBasket, which either checks for an upsell first or creates the
 * order. Results from the invoice, address and payment screens come back through onActivityResult.
 */
package com.quavebex.dominos.ui.main.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import app.pricing.setThrottledClickListener
import com.bumptech.glide.Glide
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.Consent
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.basket.CreatedOrder
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.models.basket.PaymentMethod
import com.quavebex.dominos.io.models.basket.PaymentVariations
import com.quavebex.dominos.io.models.basket.UpSellCheckOutResponse
import com.quavebex.dominos.io.models.basket.addProduct
import com.quavebex.dominos.io.models.menu.BasketProduct
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.menu.Tips
import com.quavebex.dominos.io.models.menu.basketSuggestions
import com.quavebex.dominos.io.models.profile.AddEveryPayCardRequest
import com.quavebex.dominos.io.models.profile.Coupon
import com.quavebex.dominos.io.models.profile.EveryPayCard
import com.quavebex.dominos.io.models.profile.EveryPayPaymentMethodsResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.io.models.profile.clearErrors
import com.quavebex.dominos.ui.main.payment.EveryPayResult
import databinding.FragmentCheckoutBinding
import decorations.DividerDecoration
import device.hideKeyboard
import device.vibrate
import html.toHtml
import logging.Logger
import pager.MenuPagerAdapter
import payments.PaymentRepository
import routing.ActivityRouter
import swipe.SwipeButtonsHelper
import toggles.onCheckedChanged
import tracking.RevenueTracker
import java.util.Locale

/**
 * Extends the base checkout fragment, whose getters supply the binding, adapters, basket holder,
 * session, navigator and view model used throughout.
 */
class CheckoutDialogFragment : BaseCheckoutDialogFragment() {

    /**
     * Card chosen in the payment-methods list; passed to the card payment flow, and reset to null
     * whenever a payment method is tapped, so a card choice never carries over to another method.
     */
    private var selectedCard: EveryPayCard? = null

    /**
     * Created in setupBasketRecycler; reloadBasketItems reads it, so the basket recycler must be
     * set up before any reload, including the one run by onBasketCalculated.
     */
    private lateinit var swipeButtonsHelper: SwipeButtonsHelper

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCheckoutBinding {
        // Passes false so the view is not attached to the container here; the returned root is
        // added by the caller.
        return FragmentCheckoutBinding.inflate(
            inflater,
            container,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Neither the result key's bundle nor its request key is read; any result under this key
        // recalculates the holder's current basket as it is, without calling buildBasket.
        setFragmentResultListener(
            "53"
        ) { _, _ ->
            recalculate(
                getBasketHolder().getBasket()
            )
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()

        // Observers are registered before the loads started at the end of this method.
        observeViewModel()

        getBinding()?.closeButton?.setThrottledClickListener { dismiss() }

        // Each card is bound from the current session and basket holder; the calculated response
        // later refreshes several of them.
        refreshTitle()
        setupAddressCard()
        setupCouponsCard()
        setupInvoiceCard()
        setupBasketRecycler()
        setupSuggestions()
        setupDonation()
        // The list is built in the collapsed or expanded form given by isPaymentsExpanded.
        setupPaymentMethods(
            getPaymentMethods(
                isPaymentsExpanded()
            )
        )
        setupConsents()
        setupTermsText()
        setupBasketButton()
        refreshDeliveryMethod()

        val viewModel = getViewModel()
        viewModel.loadEveryPayMethods()
        viewModel.loadConsents("checkout")

        val basket = getBasketHolder().buildBasket()
        // Only the basket sent for this first calculation has its invoice id cleared; later
        // recalculations use whatever buildBasket returns.
        basket.invoiceId = null

        viewModel.calculateBasket(basket)

        // The profile is fetched only for logged-in sessions.
        if (getSession().isLoggedIn()) viewModel.loadProfile()
    }

    /**
     * Connects each result's success and error live data to observers supplied by the view model,
     * with this fragment as lifecycle owner, so delivery stops when it is destroyed. Profile,
     * coupons and menu register only success observers, so their errors are not observed here.
     */
    private fun observeViewModel() {
        val viewModel = getViewModel()

        viewModel.getCalculateResult().run {
            getSuccess().observe(
                this@CheckoutDialogFragment,
                viewModel.getCalculateObserver()
            )
            getError().observe(
                this@CheckoutDialogFragment,
                viewModel.getCalculateErrorObserver()
            )
        }

        viewModel.getProfileResult().run {
            getSuccess().observe(
                this@CheckoutDialogFragment,
                viewModel.getProfileObserver()
            )
        }

        viewModel.getCouponsResult().run {
            getSuccess().observe(
                this@CheckoutDialogFragment,
                viewModel.getCouponsObserver()
            )
        }

        viewModel.getOrderResult().run {
            getSuccess().observe(
                this@CheckoutDialogFragment,
                viewModel.getOrderObserver()
            )
            getError().observe(
                this@CheckoutDialogFragment,
                viewModel.getOrderErrorObserver()
            )
        }

        viewModel.getConsentsResult().run {
            getSuccess().observe(
                this@CheckoutDialogFragment,
                viewModel.getConsentsObserver()
            )
            getError().observe(
                this@CheckoutDialogFragment,
                viewModel.getConsentsErrorObserver()
            )
        }

        viewModel.getInvoicesResult().run {
            getSuccess().observe(
                this@CheckoutDialogFragment,
                viewModel.getInvoicesObserver()
            )
            getError().observe(
                this@CheckoutDialogFragment,
                viewModel.getInvoicesErrorObserver()
            )
        }

        viewModel.getMenuResult().run {
            getSuccess().observe(
                this@CheckoutDialogFragment,
                viewModel.getMenuObserver()
            )
        }

        viewModel.getEveryPayMethodsResult().run {
            getSuccess().observe(
                this@CheckoutDialogFragment,
                viewModel.getEveryPayMethodsObserver()
            )
            getError().observe(
                this@CheckoutDialogFragment,
                viewModel.getEveryPayMethodsErrorObserver()
            )
        }

        viewModel.getUpsellResult().run {
            getSuccess().observe(
                this@CheckoutDialogFragment,
                viewModel.getUpsellObserver()
            )
            getError().observe(
                this@CheckoutDialogFragment,
                viewModel.getUpsellErrorObserver()
            )
        }
    }

    private fun setupTermsText() {
        getBinding()?.terms?.let { terms ->
            terms.root.isVisible = false

            // The terms block is hidden, but LinkMovementMethod is still set so links in its text
            // respond to taps whenever it is shown.
            terms.termsText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun setupDonation() {
        getBinding()?.donationLayout?.let { donationLayout ->
            val donation = getSession().getMenu().donation
            // The donation card is shown only when the session menu has a donation; the null-safe
            // reads below then leave empty texts when it is absent.
            donationLayout.root.isVisible = donation != null

            donationLayout.donationTitle.text =
                getSession().getMenu().donation?.title
            donationLayout.donationDescription.text =
                getSession().getMenu().donation?.description
            Glide.with(
                requireContext()
            )
                .load(getSession().getMenu().donation?.imageUrl)
                .into(donationLayout.donationImage)

            donationLayout.donationOptions.adapter = getDonationsAdapter()
            val adapter = getDonationsAdapter()
            getSession().getMenu().donation?.options?.let {
                adapter.setItems(it)
            }

            // Tapping the selected option clears every selection and the holder's donation id;
            // tapping another clears all, selects it and stores its id as text. Example: options 1
            // and 2 with 1 selected; tapping 2 leaves only 2 selected with id "2"; tapping 2 again
            // leaves none and a null id. Either way the list is redrawn and the basket
            // recalculated.
            adapter.getOptionClicks()
                .doOnNext { option ->
                    if (option.isSelected) {
                        getBasketHolder().setDonationId(
                            null
                        )
                        donation?.options?.forEach {
                            it?.isSelected = false
                        }
                    } else {
                        donation?.options?.forEach {
                            it?.isSelected = false
                        }
                        option.isSelected = true
                        getBasketHolder().setDonationId(
                            option.id.toString()
                        )
                    }
                    adapter.notifyDataSetChanged()
                    recalculate(
                        getBasketHolder().buildBasket()
                    )
                }
                .subscribe()
        }
    }

    private fun setupSuggestions() {
        // A null suggestion list from the menu is treated as empty, which hides the card.
        val suggestions = getSession().getMenu().basketSuggestions ?: ArrayList()

        getBinding()?.suggestions?.let { suggestionsLayout ->
            suggestionsLayout.root.isVisible = suggestions.isNotEmpty()

            val recycler = suggestionsLayout.suggestionsRecycler
            val adapter = getSuggestionsAdapter()
            adapter.setItems(suggestions)
            // A tapped suggestion is wrapped as a new BasketProduct and added to the holder's
            // basket directly before recalculating; the basket rows change only when
            // reloadBasketItems runs.
            adapter.getProductClicks()
                .doOnNext { product ->
                    getBasketHolder().getBasket().addProduct(
                        requireContext(),
                        BasketProduct(
                            product
                        )
                    )
                    recalculate(
                        getBasketHolder().buildBasket()
                    )
                }
                .subscribe()
            recycler.adapter = adapter
        }
    }

    private fun setupCouponsCard() {
        getBinding()?.coupons?.let { coupons ->
            val couponsSwitch = coupons.couponsSwitch
            // Switching on shows the card and loads the coupon list; switching off clears every
            // coupon from the holder. The keyboard is hidden either way.
            couponsSwitch.onCheckedChanged { view, isChecked ->
                coupons.couponsCard.isVisible = isChecked
                if (isChecked) {
                    getViewModel().loadCoupons()
                } else {
                    getBasketHolder().clearCoupons()
                }
                couponsSwitch.context.hideKeyboard(view)
            }
            // An existing coupon selection in the holder turns the switch on so the card is shown.
            if (!getBasketHolder().getCoupons().isNullOrEmpty())
                coupons.couponsSwitch.isChecked = true

            coupons.addCouponButton.setThrottledClickListener {
                // Empty input is ignored, but the keyboard is dismissed either way.
                if (coupons.couponInput.text.toString().isNotEmpty()) applyCoupon(
                    Coupon(
                        coupons.couponInput.text.toString()
                    )
                )
                dismissKeyboard(
                    coupons.addCouponButton
                )
            }
            val couponInput = coupons.couponInput
            // Only the Go action applies the code; returning false leaves the event unconsumed, so
            // default editor handling still runs for every action.
            couponInput.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (v.text.toString().isNotEmpty()) applyCoupon(
                        Coupon(
                            v.text.toString()
                        )
                    )
                    dismissKeyboard(
                        couponInput
                    )
                }
                false
            }

            setupCoupons()
        }
    }

    /**
     * Fills the coupon list, applies any tapped coupon, then attaches the adapter to the recycler.
     */
    private fun setupCoupons() {
        getBinding()?.coupons?.couponsRecycler?.let { recycler ->
            val adapter = getCouponsAdapter()

            refreshCoupons(
                recycler
            )

            adapter.getCouponClicks()
                .doOnNext { coupon ->
                    applyCoupon(
                        coupon
                    )
                }
                .subscribe()

            recycler.adapter = adapter
        }
    }

    /**
     * Rebuilds the coupon list from the coupon store: a stored coupon also found in the holder (by
     * equality) is marked selected and takes that holder coupon's error and warning, any other
     * stored coupon has its errors cleared, and holder coupons missing from the store are
     * appended. Example: store [A, B], holder [B, C] gives [A cleared, B selected, C]. Nothing
     * changes while the store has no list; the view argument is returned unchanged.
     */
    private fun refreshCoupons(view: View): View {
        val adapter = getCouponsAdapter()
        val basketCoupons = adapter.getCouponStore().getCoupons()

        if (basketCoupons != null) {
            val updatedCoupons = basketCoupons.map { basketCoupon ->
                val couponMatch = adapter.getBasketHolder().getCoupons()
                    ?.firstOrNull { responseCoupon ->
                        basketCoupon == responseCoupon
                    }

                // A null store entry stays in the list as null.
                if (couponMatch != null && basketCoupon != null) {
                    basketCoupon._isSelected?.onNext(
                        true
                    )
                    basketCoupon.couponError = couponMatch.couponError
                    basketCoupon.warning = couponMatch.warning
                } else {
                    basketCoupon?.clearErrors()
                }

                basketCoupon
            }

            // Coupons applied to the basket that the coupon list does not contain yet
            val missingCoupons = adapter.getBasketHolder().getCoupons()
                ?.filterNot { couponMatch ->
                    adapter.getCouponStore().getCoupons()?.contains(couponMatch) == true
                } ?: ArrayList()

            adapter.setItems(
                updatedCoupons
                    .plus(
                        missingCoupons
                    )
                    .toMutableList()
            )
        }
        return view
    }

    /**
     * Copies selection and error from the response's valid coupons onto matching holder coupons,
     * then rebuilds the shown list so those states reach the rows. Holder coupons absent from the
     * response, or a null valid-coupon list, keep their previous state; the warning is not copied
     * here.
     */
    private fun updateCouponStates(response: CalculatedResponse) {
        getBasketHolder().getCoupons()?.forEach { coupon ->
            val validCoupons = response.validCoupons
            if (validCoupons != null) {
                val couponMatch = validCoupons.firstOrNull { it == coupon }
                if (couponMatch != null && coupon != null) {
                    coupon._isSelected?.onNext(couponMatch.isValid)
                    coupon.couponError = couponMatch.couponError
                }
            }
        }
        getBinding()?.coupons?.root?.let {
            refreshCoupons(it)
        }
    }

    private fun setupBasketRecycler() {
        // Created before the recycler is filled because reloadBasketItems clears its open
        // positions.
        swipeButtonsHelper =
            CheckoutSwipeButtonsHelper(
                this,
                requireContext()
            )
        getBinding()?.basketList?.let { basketList ->
            val recycler = basketList.basketRecycler
            recycler.addItemDecoration(
                DividerDecoration(
                    recycler.context,
                    ContextCompat.getColor(
                        recycler.context,
                        R.color.greyDark
                    ),
                    1f
                )
            )

            val adapter = getBasketAdapter()
            adapter.registerAdapterDataObserver(
                BasketDataObserver()
            )

            // Records each swiped row as open, once per position; reloadBasketItems clears this
            // list when the rows are rebuilt.
            adapter.getSwipedPositions()
                .doOnNext { position ->
                    val openPositions = swipeButtonsHelper.getOpenPositions()
                    if (!openPositions.contains(position))
                        openPositions.add(position)
                }
                .subscribe()

            reloadBasketItems()

            // Any change made inside the adapter asks for a recalculation of the rebuilt basket;
            // an error is logged and ends that subscription.
            adapter.getRecalculateEvents()
                .doOnNext {
                    recalculate(
                        adapter.getBasketHolder().buildBasket()
                    )
                }
                .subscribe({ }, { Logger.error(it) })

            // Product removals arrive as a row position and are resolved through getItem only
            // after confirmation; the product is dropped from the basket only if that row still
            // holds a BasketProduct.
            adapter.getProductRemovals()
                .doOnNext { position ->
                    confirmRemoval {
                        val product = getBasketAdapter().getItem(position) as? BasketProduct
                        if (product != null) {
                            adapter.getBasketHolder().getBasket().basketProducts?.remove(
                                product
                            )
                            getBasketAdapter().notifyDataSetChanged()
                        }
                    }
                }
                .subscribe({ }, { Logger.error(it) })

            // Combos are removed from the basket's combo list by equality once the user confirms.
            adapter.getComboRemovals()
                .doOnNext { combo ->
                    confirmRemoval {
                        adapter.getBasketHolder().getBasket().comboObjects?.remove(
                            combo
                        )
                        getBasketAdapter().notifyDataSetChanged()
                    }
                }
                .subscribe({ }, { Logger.error(it) })

            // Dependent items skip the coupon check and always get the plain removal dialog.
            adapter.getDependentRemovals()
                .doOnNext { product ->
                    confirmRemoval(true) {
                        adapter.getBasketHolder().getBasket().dependentItems?.remove(
                            product
                        )
                        getBasketAdapter().notifyDataSetChanged()
                    }
                }
                .subscribe({ }, { Logger.error(it) })

            // Extra products come from the last calculated response, not the basket, so they are
            // removed there without confirmation; any coupon linked to them by code is also
            // dropped from the holder before recalculating. Codes are compared lowercased under
            // the default locale.
            adapter.getExtraRemovals()
                .doOnNext { product ->
                    adapter.getBasketHolder().getCalculatedResponse()?.extraProducts?.remove(
                        product
                    )
                    removeLinkedCoupon(
                        product.linkedCouponCode?.lowercase(Locale.getDefault())
                    )
                    recalculate(
                        adapter.getBasketHolder().buildBasket()
                    )
                }
                .subscribe({ }, { Logger.error(it) })

            recycler.adapter = adapter
            swipeButtonsHelper.attachToRecyclerView(recycler)
        }
    }

    /**
     * Rebuilds the rows in a fixed order: basket products, extra products from the last
     * calculation, combos, then dependent items; a null list adds nothing. Example: 2 products, 1
     * extra, 0 combos and 1 dependent give products at positions 0–1, the extra at 2 and the
     * dependent at 3. Open swipe positions are cleared first because the rows they refer to may
     * move.
     */
    private fun reloadBasketItems() {
        val adapter = getBasketAdapter()
        swipeButtonsHelper.getOpenPositions().clear()
        adapter.clearItems()
        // Each list is copied with toMutableList, so the adapter holds its own lists rather than
        // the basket's.
        adapter.addItems(
            (adapter.getBasketHolder().getBasket().basketProducts ?: ArrayList()).toMutableList()
        )
        adapter.addItems(
            (adapter.getBasketHolder().getCalculatedResponse()?.extraProducts ?: ArrayList()).toMutableList()
        )
        adapter.addItems(
            (adapter.getBasketHolder().getBasket().comboObjects ?: ArrayList()).toMutableList()
        )
        adapter.addItems(
            (adapter.getBasketHolder().getBasket().dependentItems ?: ArrayList()).toMutableList()
        )
    }

    // Asks for confirmation before removing a basket item; coupons in the basket get their own dialog
    private fun confirmRemoval(
        skipCouponCheck: Boolean = false,
        onConfirm: () -> Unit
    ) {
        // The coupon dialog is used only when the check is not skipped and the holder has applied
        // coupons; in every path the second callback recalculates the basket built at the moment
        // it runs.
        if (skipCouponCheck) {
            showRemoveItemDialog(onConfirm) {
                recalculate(getBasketHolder().buildBasket())
            }
            return
        }
        if (getBasketHolder().hasAppliedCoupons()) {
            showRemoveWithCouponsDialog(onConfirm) {
                recalculate(getBasketHolder().buildBasket())
            }
            return
        }
        showRemoveItemDialog(onConfirm) {
            recalculate(getBasketHolder().buildBasket())
        }
    }

    /**
     * Matches by lowercased code against the coupons shown in the adapter, then removes that
     * coupon from the holder by equality; nothing changes when no listed coupon matches.
     */
    private fun removeLinkedCoupon(code: String?) {
        val coupon = getCouponsAdapter().getItems().firstOrNull {
            it?.code?.lowercase(Locale.getDefault()) == code
        }
        if (coupon != null) {
            getBasketHolder().getCoupons()?.remove(coupon)
        }
    }

    /**
     * The coupon is added before validation; its validity and error come back through the
     * calculated response handled by updateCouponStates.
     */
    private fun applyCoupon(coupon: Coupon) {
        val basketHolder = getBasketHolder()
        basketHolder.addCoupon(coupon)
        recalculate(
            basketHolder.buildBasket()
        )
    }

    private fun setupInvoiceCard() {
        getBinding()?.invoice?.let { invoice ->
            invoice.root.isVisible = true

            // Switching on loads invoices, whose outcome is shown by onInvoicesLoaded or
            // onNoInvoices; switching off hides the card and add button and clears the invoice
            // from both the holder and the session.
            invoice.invoiceSwitch.onCheckedChanged { _, isChecked ->
                when (isChecked) {
                    true ->
                        getViewModel().loadInvoices()
                    false -> {
                        invoice.addInvoiceBtnNoList.isVisible = false
                        invoice.invoiceCard.isVisible = false
                        getBasketHolder().setInvoice(
                            null
                        )
                        getSession().clearInvoice()
                    }
                }
            }

            // Both add buttons open the invoice screen without an invoice, throttled against
            // repeated taps.
            invoice.addInvoiceBtnNoList.setThrottledClickListener(300L) {
                getNavigator()?.openInvoice(
                    this@CheckoutDialogFragment
                )
            }

            invoice.addInvoiceButton.setThrottledClickListener(300L) {
                getNavigator()?.openInvoice(
                    this@CheckoutDialogFragment
                )
            }
        }
    }

    /**
     * Shows the invoice list and handles edit and select taps on it.
     */
    override fun onInvoicesLoaded(
        invoices: List<Invoice?>
    ) {
        getBinding()?.invoice?.addInvoiceBtnNoList?.isVisible = false

        getBinding()?.invoice?.let { invoice ->
            invoice.invoiceCard.isVisible = true

            val adapter = getInvoicesAdapter()
            // A single invoice is selected automatically and set on the holder; with several, none
            // is chosen until the user taps one.
            if (invoices.size == 1) {
                invoices[0]?.isSelected = true
                getBasketHolder().setInvoice(
                    invoices[0]
                )
            }
            adapter.setItems(invoices)

            adapter.getEditClicks()
                .doOnNext { selectedInvoice ->
                    getNavigator()?.openInvoice(
                        this@CheckoutDialogFragment,
                        selectedInvoice
                    )
                }
                .subscribe()

            // A select click carries the invoice's new state: when it is now selected every other
            // invoice is deselected, so at most one stays selected, and the holder takes it; when
            // it was deselected the holder's invoice becomes null.
            adapter.getSelectClicks()
                .doOnNext { selectedInvoice ->
                    if (selectedInvoice.isSelected) adapter.getItems().forEach {
                        if (it?.invoiceId != selectedInvoice.invoiceId && it != null) it.isSelected =
                            false
                    }
                    adapter.notifyDataSetChanged()
                    getBasketHolder().setInvoice(
                        if (selectedInvoice.isSelected) selectedInvoice
                        else null
                    )
                }
                .subscribe()

            getBinding()?.invoice?.invoicesRecycler?.adapter = getInvoicesAdapter()
        }
    }

    /**
     * Empty state: hides the list card and shows the standalone add button.
     */
    override fun onNoInvoices() {
        getBinding()?.invoice?.invoiceCard?.isVisible = false
        getBinding()?.invoice?.addInvoiceBtnNoList?.isVisible = true
    }

    /**
     * ifEmpty turns an empty message into null, so the elvis falls back to the generic error
     * string.
     */
    override fun onOrderError(error: String) {
        hideLoading()
        getDialogs()?.showError(
            error.ifEmpty { null } ?: getString(R.string.error_400)
        )
    }

    override fun onConsentsLoaded(
        consent: ConsentResponse
    ) {
        // The base class handles the response first; this fragment then updates the views.
        super.onConsentsLoaded(
            consent
        )

        bindConsents(consent)
    }

    /**
     * Hides the progress indicator, shows the title and replaces the stored consents with the
     * response's options. A required unticked consent marks the set as not accepted and shows its
     * error; each option with a checkbox writes its ticked state into the request's gdpr map. With
     * no options only the title changes.
     */
    private fun bindConsents(response: ConsentResponse?) {
        getBinding()?.consents?.consentProgress?.isVisible = false
        getBinding()?.consents?.consentsTitle?.isVisible = true
        getBinding()?.consents?.consentsDivider?.isVisible = true
        getBinding()?.consents?.consentsTitle?.text = response?.title

        response?.options?.let { options ->
            getConsents()?.clear()
            setConsents(options)
            for (consent in options) {
                if (consent != null && consent.required && !consent.ticked) {
                    setConsentsAccepted(false)
                    consent.showError = true
                }
                val gdpr = getConsentRequest().gdpr
                if (consent != null) {
                    val checkbox = consent.checkbox
                    if (checkbox != null && gdpr != null) {
                        gdpr[checkbox] = consent.ticked
                    }
                }
            }
            updateConsentsVisibility(options)
            showConsents(options)
        }
    }

    /**
     * Visibility is set once per required consent, so the last required one in the list decides.
     * Example: required [ticked, unticked] shows the block, [unticked, ticked] hides it. Without
     * required consents visibility is left as is.
     */
    private fun updateConsentsVisibility(consents: List<Consent?>) {
        getBinding()?.consents?.let { consentsLayout ->
            for (consent in consents) {
                if (consent != null && consent.required) {
                    consentsLayout.root.isVisible = !consent.ticked
                }
            }
        }
    }

    /**
     * The list reaches the adapter only when the fragment is at least started, the list is not
     * empty and the recycler is not mid-layout, since changing a RecyclerView's data during layout
     * raises an exception; otherwise the call is dropped, not queued.
     */
    private fun showConsents(consents: List<Consent?>) {
        val isComputingLayout = getBinding()?.consents?.consentsRecycler?.isComputingLayout ?: false
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && consents.isNotEmpty() && !isComputingLayout) {
            getConsentsAdapter().setItems(consents)
        }
    }

    override fun onBasketCalculated(
        response: CalculatedResponse
    ) {
        // Stored before refreshDeliveryMethod and the rebinding below so they read the new swap
        // setting.
        getSession().setSwapDeliveryMethod(
            response.swapDeliveryMethod
        )

        refreshDeliveryMethod()

        getBinding()?.whenLayout?.let {
            bindCompletionTime(it)
        }
        updateCouponStates(
            response
        )
        reloadBasketItems()
        // The order button becomes clickable again once a calculation has arrived.
        getBinding()?.basketButtonLayout?.root?.isClickable = true
        getBinding()?.basketButtonLayout?.root?.let {
            bindBasketTotal(it)
        }

        // A recalculation started from an accepted upsell continues straight to submission without
        // another upsell check.
        if (response.isFromUpsell) selectPaymentMethods(
            false
        )
        // Every calculation notifies the target fragment under the products request code with a
        // manual_update flag.
        targetFragment?.onActivityResult(
            MenuPagerAdapter.REQUEST_PRODUCTS,
            Activity.RESULT_OK,
            Intent().putExtra(
                "manual_update",
                true
            )
        )
    }

    override fun onUpsellLoaded(
        response: UpSellCheckOutResponse
    ) {
        // Both outcomes submit with checkUpsell = false, so createOrder is called and the upsell is
        // never checked again. Accepting first recalculates, and the order is submitted from
        // onBasketCalculated.
        if (response.upSellCheckOut != null) {
            // The used counter is stored only when an upsell is offered.
            getUpsellStore()?.setUsedCounter(
                response.usedCounter
            )
            showUpsell(
                response.upSellCheckOut,
                {
                    selectPaymentMethods(
                        false
                    )
                },
                {
                    recalculate(
                        getBasketHolder().buildBasket(),
                        true
                    )
                }
            )
        } else {
            selectPaymentMethods(
                false
            )
        }
    }

    override fun onOrderCreated(
        order: CreatedOrder
    ) {
        // A missing total is tracked as 0.0, and a missing order id is logged as an empty string.
        RevenueTracker(
            requireContext()
        ).trackPurchase(
            order.total?.toDouble() ?: 0.0
        )

        getAnalytics()?.logPurchase(
            getBasketHolder(),
            order.orderId ?: ""
        )

        hideLoading()

        // The order id is passed back with request code 19 before the final dismiss() call.
        targetFragment?.onActivityResult(
            ActivityRouter.REQUEST_ORDER,
            Activity.RESULT_OK,
            Intent().putExtra(
                "order_id",
                order.orderId
            )
        )

        dismiss()
    }

    /**
     * The passed detail is not read; bindContactInfo takes the profile from the profile store.
     */
    override fun onProfileLoaded(profileDetail: ProfileDetail) {
        getBinding()?.addressCard?.addressCardView?.let {
            bindContactInfo(it)
        }
    }

    override fun onCouponsLoaded() {
        getBinding()?.coupons?.root?.let {
            refreshCoupons(
                it
            )
        }
    }

    /**
     * Cards are set only when the response has at least one, so an empty or null list leaves
     * earlier cards in place.
     */
    override fun onEveryPayMethodsLoaded(everyPayPaymentMethodsResponse: EveryPayPaymentMethodsResponse) {
        super.onEveryPayMethodsLoaded(everyPayPaymentMethodsResponse)
        hideLoading()
        everyPayPaymentMethodsResponse.cards?.let {
            if (it.isNotEmpty()) {
                getPaymentMethodsAdapter().setCards(everyPayPaymentMethodsResponse.cards)
            }
        }
    }

    /**
     * Basket errors use an alert rather than the error dialog used for order failures; an empty
     * message falls back to the generic string.
     */
    override fun onBasketError(error: String) {
        hideLoading()
        getDialogs()?.showAlert(
            error.ifEmpty { null } ?: getString(R.string.error_400)
        )
    }

    override fun onMenuLoaded(menu: Menu) {
        // Publishes the loaded menu under this result key, then rebinds the parts that read the
        // session's menu and delivery state.
        setFragmentResult(
            "52",
            bundleOf(
                "Refresh Menu" to menu
            )
        )
        refreshTitle()
        setupAddressCard()
        setupPaymentMethods(
            getPaymentMethods(
                isPaymentsExpanded()
            )
        )
        applyPaymentFilter(tips = getSession().getMenu().tips)
    }

    /**
     * Invoice results are handled only with RESULT_OK: a deleted invoice clears the holder's
     * invoice if it was selected and is removed from the list; a returned invoice replaces the row
     * with the same id, and changes nothing if no row matches; an OK result with no invoice
     * reloads the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == CheckoutNavigator.REQUEST_INVOICE) {
            val invoice = data?.getParcelableExtra<Invoice>("invoice")
            if (data != null && data.getBooleanExtra("invoice_deleted", false)) {
                if (invoice != null && invoice.isSelected) {
                    getBasketHolder().setInvoice(null)
                }
                // Checked before removeItem, so a count of one means this deletion empties the
                // list.
                if (getInvoicesAdapter().itemCount == 1) {
                    onNoInvoices()
                }
                getInvoicesAdapter().removeItem(invoice)
                return
            }
            if (invoice != null) {
                val index = getInvoicesAdapter().getItems().indexOfFirst {
                    invoice.invoiceId == it?.invoiceId
                }
                if (index > -1) {
                    getInvoicesAdapter().replaceItem(index, invoice)
                }
                return
            }
            getViewModel().loadInvoices()
            return
        }
        // Payment and add-card results go on only with RESULT_OK and a successful result that has
        // a token: a payment token is stored on the holder and submission continues with the
        // upsell check, while an add-card token is sent to be saved. Any other outcome does
        // nothing.
        if (requestCode == PaymentRepository.REQUEST_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.getParcelableExtra<EveryPayResult>("everypay_response")
                if (result != null && result.isSuccess && result.token != null) {
                    getBasketHolder().setEveryPayToken(result.token)
                    selectPaymentMethods()
                    return
                }
            }
        } else if (requestCode == PaymentRepository.REQUEST_ADD_CARD) {
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.getParcelableExtra<EveryPayResult>("everypay_response")
                if (result != null && result.isSuccess && result.token != null) {
                    getViewModel().addEveryPayCard(AddEveryPayCardRequest(result.token))
                    return
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == CheckoutNavigator.REQUEST_ADDRESS) {
            setupAddressCard()
        }
    }

    private fun setupBasketButton() {
        getBinding()?.basketButtonLayout?.let { basketButtonLayout ->
            basketButtonLayout.basketButtonText.text =
                getString(R.string.order)

            bindBasketTotal(basketButtonLayout.root)

            basketButtonLayout.basketButton.setThrottledClickListener {
                // Missing totals count as 0.0, so without a calculated response the minimum check
                // passes. Example: minimum 10.0 and total 8.5 show the minimum error; with total
                // 12.0 the order goes on only if consents are accepted, else the view scrolls to
                // the consents, vibrates and redisplays them.
                val minimumTotal = getBasketHolder().getCalculatedResponse()?.minimumTotal?.toDouble() ?: 0.0
                val basketTotal = getBasketHolder().getCalculatedResponse()?.basketTotal?.toDouble() ?: 0.0
                when {
                    minimumTotal > basketTotal -> showMinimumError()
                    areConsentsAccepted() -> submitPaymentMethod()
                    else -> {
                        getBinding()?.scrollView?.smoothScrollTo(
                            getBinding()?.consents?.root?.x?.toInt() ?: 0,
                            getBinding()?.consents?.root?.y?.toInt() ?: 0
                        )
                        requireContext().vibrate(amplitude = 5)
                        getConsents()?.let {
                            showConsents(it)
                        }
                    }
                }
            }
        }
    }

    private fun setupConsents() {
        getBinding()?.consents?.let { consents ->
            consents.consentProgress.isVisible = true

            consents.consentsRecycler.adapter = getConsentsAdapter()
            val adapter = getConsentsAdapter()

            // A tap on a required consent updates the overall flag and its own error; optional
            // consents leave both untouched. Every tap then writes the ticked state into the gdpr
            // map under the consent's checkbox key.
            adapter.getConsentClicks()
                .doOnNext { consent ->
                    if (consent.required && !consent.ticked) {
                        setConsentsAccepted(false)
                        consent.showError = true
                    } else if (consent.required && consent.ticked) {
                        // Accepted only once no other required consent is left unticked.
                        setConsentsAccepted(getConsents()?.none { it != null && it.required && !it.ticked } ?: true)
                        consent.showError = false
                    }

                    getConsentRequest().gdpr?.put(
                        consent.checkbox,
                        consent.ticked
                    )
                    // When all are accepted the list is redrawn with the options returned by
                    // replaceOptions; otherwise only the tapped consent is refreshed through
                    // updateConsent.
                    when (areConsentsAccepted()) {
                        true -> {
                            val newConsents = consent.replaceOptions(
                                getConsents(),
                                consent
                            )

                            if (newConsents != null) {
                                showConsents(
                                    newConsents
                                )
                            }
                        }
                        false -> updateConsent(
                            consent,
                            adapter
                        )
                    }
                }
                .subscribe()

            val savedConsents = getConsents()
            // Stored consents are shown at setup only when they are already all accepted.
            if (savedConsents != null && areConsentsAccepted()) {
                showConsents(savedConsents)
            }
        }
    }

    private fun setupPaymentMethods(methods: List<PaymentMethod?>) {
        getBinding()?.paymentMethods?.let { paymentMethods ->
            val recycler = paymentMethods.paymentMethodsRecycler
            val adapter = getPaymentMethodsAdapter()

            adapter.setItems(
                methods.toMutableList()
            )

            // A method tap pushes true to the tapped item's selection subject and false to every
            // other, stores its key on the holder and clears any card chosen earlier.
            adapter.getMethodClicks()
                .doOnNext { method ->
                    getPaymentMethodsAdapter().getItems().forEach {
                        it?._isSelected?.onNext(it == method)
                    }
                    adapter.getBasketHolder().setPaymentMethod(
                        method.paymentMethod.key
                    )
                    selectedCard = null
                    adapter.notifyDataSetChanged()
                }
                .subscribe()

            // A card tap only remembers the card; it is used when the card payment starts.
            adapter.getCardClicks()
                .doOnNext { card ->
                    selectedCard = card
                }
                .subscribe()

            adapter.getAddCardClicks()
                .doOnNext {
                    getEveryPayHelper().addCard(
                        this@CheckoutDialogFragment
                    )
                }
                .subscribe()

            recycler.adapter = adapter
        }
        getBinding()?.paymentMethods?.expandButton?.let { expandButton ->
            expandButton.isVisible = false

            if (expandButton.isVisible)
                expandButton.setThrottledClickListener {
                    toggleExpandPayments()
                }
        }
    }

    private fun applyPaymentFilter(
        paymentToFilterOut: String = PaymentVariations.CASH.toString().lowercase(Locale.ROOT),
        tips: Tips? = null
    ) {
    }

    /**
     * Flips the stored flag, rebuilds the list for the new state and adds 180 degrees to the
     * arrow, so it alternates between two orientations on each toggle.
     */
    private fun toggleExpandPayments() {
        setPaymentsExpanded(
            !isPaymentsExpanded()
        )

        setupPaymentMethods(
            getPaymentMethods(
                isPaymentsExpanded()
            )
        )

        getBinding()?.paymentMethods?.expandButton?.let { expandButton ->
            expandButton.rotation =
                getBinding()?.paymentMethods?.expandButton?.rotation?.plus(180f) ?: 0f
        }
    }

    private fun refreshTitle() {
        // Title and completion time are updated only when the when-layout exists.
        getBinding()?.whenLayout?.let { whenLayout ->
            getBinding()?.deliveryMethodTitle?.text =
                getString(
                    if (getSession().isDelivery()) R.string.delivery
                    else R.string.takeaway
                )

            bindCompletionTime(
                whenLayout
            )
        }
    }

    private fun setupAddressCard() {
        getBinding()?.addressCard?.let { addressCard ->
            val card = addressCard.addressCardView
            val context = requireContext()
            card.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.checkout_card_background
                )
            )
            // Each binder returns its argument so they can be chained; both write to views of the
            // binding rather than to the card.
            bindContactInfo(
                bindDeliveryAddress(
                    card
                )
            )
            val changeAddressButton = addressCard.changeAddressButton
            changeAddressButton.isVisible = true
            changeAddressButton.setThrottledClickListener {
                getNavigator()?.openAddressSelection(
                    this@CheckoutDialogFragment
                )
            }
        }
    }

    private fun bindDeliveryAddress(
        view: View
    ): View {
        // Delivery shows the customer's address; otherwise an enabled store swap shows the swap
        // store's address, else the session store's full address.
        getBinding()?.addressCard?.addressText?.text =
            if (getSession().isDelivery()) getSession().getAddress()?.fullAddressName
            else if (getSession().getSwapDeliveryMethod()?.swapEnable == true) getSession().getSwapDeliveryMethod()?.storeAddress
            else getSession().getStore()?.fullAddress
        return view
    }

    private fun bindCompletionTime(
        view: View
    ): View {
        // The card background depends on whether the session is set to delivery.
        getBinding()?.whenCard?.setCardBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                if (getSession().isDelivery()) R.color.checkout_delivery_background else R.color.checkout_card_background
            )
        )
        // A completion time of "NOW" shows the calculated completion minutes, or the basket_now
        // text while none are known; any other stored value is shown as is.
        getBinding()?.whenText?.let { whenText ->
            whenText.text =
                if (getSession().getCompletionTime() == "NOW")
                    getBasketHolder().getCalculatedResponse()?.completionMinutes
                        ?: whenText.resources.getString(R.string.basket_now)
                else getSession().getCompletionTime()
        }
        return view
    }

    private fun bindContactInfo(
        view: View
    ): View {
        // With no profile in the store, a profile load is started and the text is left unchanged;
        // onProfileLoaded calls back into this method.
        if (getProfileStore().isProfileMissing()) {
            getViewModel().loadProfile()
            return view
        }
        // The text is first and last name, then ", phone" (the address phone for delivery when not
        // blank, the profile's contact phone otherwise) and, for delivery, ", comments" when
        // present; without a first name the text becomes null.
        getBinding()?.addressCard?.contactText?.let { contactText ->
            contactText.text =
                getProfileStore().getProfile()?.firstName?.let { firstName ->
                    val name = "$firstName ${getProfileStore().getProfile()?.lastName}"
                    val phone = if (getSession().isDelivery()) {
                        if (!getSession().getAddress()?.phone.isNullOrBlank()) ", ${getSession().getAddress()?.phone}"
                        else ""
                    } else {
                        ", ${getProfileStore().getProfile()?.contactPhone}"
                    }
                    var comments = ""
                    if (getSession().isDelivery() && !getSession().getAddress()?.deliveryComments.isNullOrBlank()) {
                        comments = ", ${getSession().getAddress()?.deliveryComments}"
                    }
                    name + phone + comments
                }
        }
        return view
    }

    private fun bindBasketTotal(
        view: View
    ): View {
        // Formats the calculated total into the total_price string and renders it as HTML.
        getBinding()?.basketButtonLayout?.basketTotal?.let { totalView ->
            val basketTotal = getBasketHolder().getCalculatedResponse()?.basketTotal
            // Without a calculated total the view is hidden; a later total shows it again.
            if (basketTotal != null) {
                totalView.text =
                    getString(
                        R.string.total_price,
                        basketTotal.toDouble()
                    ).toHtml()
                totalView.isVisible = true
                return view
            }
            totalView.isVisible = false
        }
        return view
    }

    private fun submitPaymentMethod() {
        val basketHolder = getBasketHolder()
        // Uses the first selected method's key, falling back to the literal "cash" when none is
        // selected, and stores it on the holder before branching.
        val paymentMethod = getPaymentMethodsAdapter().getItems().firstOrNull {
            it?.isSelected == true
        }?.paymentMethod?.key
            ?: "cash"

        basketHolder.setPaymentMethod(
            paymentMethod
        )

        // Cash and POS submit at once with an upsell check; the card method starts the payment
        // flow with the chosen card, and a successful result under REQUEST_PAYMENT continues
        // submission. Other keys do nothing.
        when (basketHolder.getPaymentMethod()) {
            PaymentVariations.CASH.key -> {
                selectPaymentMethods()
            }

            PaymentVariations.POS.key -> {
                selectPaymentMethods()
            }

            PaymentVariations.EVERYPAY.key -> {
                getEveryPayHelper().startPayment(
                    this,
                    getBasketHolder(),
                    selectedCard
                )
            }
        }
    }

    private fun selectPaymentMethods(
        checkUpsell: Boolean = true
    ) {
        // Logged-in users who have not confirmed their contact details see the confirmation, and
        // submission runs only from its callback; guests and confirmed users submit at once.
        if (getSession().isLoggedIn()) {
            if (!isContactConfirmed()) {
                showContactConfirmation {
                    submitBasket(checkUpsell)
                }
                return
            }
            submitBasket(checkUpsell)
            return
        }
        submitBasket(checkUpsell)
    }

    private fun submitBasket(
        checkUpsell: Boolean
    ) {
        // The basket is rebuilt at submit time, and the contactless flag and contact phone are set
        // on that built basket.
        val finalizedBasket = getBasketHolder().buildBasket()

        finalizedBasket.contactless = isContactless()
        finalizedBasket.contactPhone = getContactPhone()

        // Checkout is tracked with the last calculated total, or 0.0 without one.
        RevenueTracker(requireContext()).trackCheckout(
            getBasketHolder().getCalculatedResponse()?.basketTotal?.toDouble() ?: 0.0
        )

        showLoading()

        // With the check, the basket goes to the upsell request and onUpsellLoaded resubmits it;
        // without it, createOrder is called and hideLoading(false) runs right after the call
        // returns, without waiting for the response.
        when (checkUpsell) {
            true -> getViewModel().checkUpsell(
                finalizedBasket
            )
            false -> {
                getViewModel().createOrder(
                    finalizedBasket
                )
                hideLoading(false)
            }
        }
    }
}
