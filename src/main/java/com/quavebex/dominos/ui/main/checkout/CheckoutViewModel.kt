/*
 * Connects a checkout screen to its repositories. Public calls send actions to a repository:
 * basket calculation, order, up-sell, coupons, invoices, menu, profile, consents and EveryPay
 * cards. Each repository's state is exposed as a lazily built CheckoutResult, paired with a data
 * observer and a status observer that the screen attaches. Data observers pick the response
 * subtype they handle and call the matching CheckoutView method. Status observers react to LOADING
 * and FAILED and, for most action kinds, route the error through ErrorHelper to a retry after
 * sign-in, a retryable-error dialog or a plain message. Retries after sign-in go through
 * runAuthenticated, which sends an AutoSignInAction to the auth repository; in this class only
 * authLiveData runs the function carried by an error-free sign-in answer.
 */
package com.quavebex.dominos.ui.main.checkout

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Observer

import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.AuthResponse
import com.quavebex.dominos.io.models.auth.AutoSignInResponse
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.BasketResponse
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.basket.CreatedOrder
import com.quavebex.dominos.io.models.basket.InvoiceResponse
import com.quavebex.dominos.io.models.basket.UpSellCheckOutResponse
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.profile.AddEveryPayCardRequest
import com.quavebex.dominos.io.models.profile.EveryPayPaymentMethodsResponse
import com.quavebex.dominos.io.models.profile.ProfileAddCardResponse
import com.quavebex.dominos.io.models.profile.ProfileCouponResponse
import com.quavebex.dominos.io.models.profile.ProfileDetailResponse
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateRequest
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateResponse
import com.quavebex.dominos.io.models.profile.ProfileResponse
import com.quavebex.dominos.io.repositories.basket.BasketAction
import com.quavebex.dominos.io.repositories.basket.BasketRepository
import com.quavebex.dominos.io.repositories.basket.BasketRetry
import com.quavebex.dominos.io.repositories.basket.BasketSuccess
import com.quavebex.dominos.io.repositories.basket.CalculateBasketAction
import com.quavebex.dominos.io.repositories.basket.UpSellCheckoutArgs
import com.quavebex.dominos.io.repositories.invoices.FetchInvoicesArgs
import com.quavebex.dominos.io.repositories.invoices.InvoiceAction
import com.quavebex.dominos.io.repositories.invoices.InvoiceRepository
import com.quavebex.dominos.io.repositories.main.AuthRepository
import com.quavebex.dominos.io.repositories.main.AutoSignInAction
import com.quavebex.dominos.io.repositories.menu.MenuAction
import com.quavebex.dominos.io.repositories.menu.MenuArgs
import com.quavebex.dominos.io.repositories.menu.MenuRepository
import com.quavebex.dominos.io.repositories.profile.card.AddCardAction
import com.quavebex.dominos.io.repositories.profile.card.CardListRequest
import com.quavebex.dominos.io.repositories.profile.card.CardRepository
import com.quavebex.dominos.io.repositories.profile.card.CardRequest
import com.quavebex.dominos.io.repositories.profile.coupon.CouponAction
import com.quavebex.dominos.io.repositories.profile.coupon.CouponRepository
import com.quavebex.dominos.io.repositories.profile.coupon.CouponRequest
import com.quavebex.dominos.io.repositories.profile.consent.ConsentRequestAction
import com.quavebex.dominos.io.repositories.profile.consent.ProfileConsentRepository
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailAction
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailFetchAction
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailRepository
import com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailUpdateAction
import com.quavebex.dominos.io.repositories.adyen.cards.AdyenCardsRepository
import com.quavebex.dominos.io.repositories.sbis.SbisRepository
import com.quavebex.dominos.io.repositories.libra.LibraRepository
import com.quavebex.dominos.io.repositories.jcc.JccRepository
import com.quavebex.dominos.io.repositories.mypos.MyPosRepository
import com.quavebex.dominos.io.repositories.dsk.DskRepository
import com.quavebex.dominos.io.repositories.xmoney.XMoneyRepository
import com.quavebex.dominos.io.repositories.tracker.TrackerRepository
import com.quavebex.dominos.ui.base.BasePresenter
import errors.ErrorHelper
import helpers.CouponHelper
import resource.Resource
import resource.ResourceStatus

/**
 * The context is passed to every repository request and is used to resolve the fallback error
 * string R.string.error_message.
 */
class CheckoutViewModel(
    private val context: Context,
    private val basketRepo: BasketRepository,
    private val authRepo: AuthRepository,
    private val profileDetailRepo: ProfileDetailRepository,
    private val couponRepo: CouponRepository,
    private val adyenCardsRepo: AdyenCardsRepository,
    private val everyPayCardsRepo: CardRepository,
    private val sbisRepo: SbisRepository,
    private val invoicesRepo: InvoiceRepository,
    private val profileConsentRepo: ProfileConsentRepository,
    private val libra: LibraRepository,
    private val jccRepo: JccRepository,
    private val myPosRepo: MyPosRepository,
    private val dskRepo: DskRepository,
    private val xMoneyRepo: XMoneyRepository,
    private val menuRepo: MenuRepository,
    private val trackerRepo: TrackerRepository
) : BasePresenter() {

    /**
     * Handles only AutoSignInResponse; any other AuthResponse subtype is ignored.
     */
    private val authLiveData = Observer<AuthResponse> {
        when (it) {
            is AutoSignInResponse -> {
                when {
                    // needsManualLogin is tested first, so an answer that needs manual login never
                    // runs its function, even if it holds no error.
                    it.needsManualLogin -> {
                        view<CheckoutView>()?.onNetworkUnavailable()
                    }
                    // An answer with an error runs nothing, so a retry wrapped by runAuthenticated
                    // is dropped when sign-in fails.
                    !it.containsError -> it.function()
                }
            }
        }
    }

    /**
     * Calculation and order answers go through handleBasketResponse; other BasketResponse subtypes
     * fall through it unhandled.
     */
    private val basketLiveData = Observer<BasketResponse> {
        handleBasketResponse(it)
    }

    /**
     * handleUpSellResponse acts only on UpSellCheckOutResponse, so it ignores the calculation and
     * order answers that share the basket stream.
     */
    private val calculatedBasketLiveData = Observer<BasketResponse> {
        handleUpSellResponse(it)
    }

    /**
     * This shape is shared by the other status observers. LOADING calls onLoadingStarted and
     * onSessionExpired. FAILED calls onBackPressed and onRetry, then routes the error by the
     * failed action's type. Any other status calls onBackPressed and onRetry.
     */
    private val basketStatusLiveData = Observer<Resource> {
        when (it.status()) {
            ResourceStatus.LOADING -> {
                view<CheckoutView>()?.run {
                    onLoadingStarted()
                    onSessionExpired()
                }
            }
            ResourceStatus.FAILED -> {
                view<CheckoutView>()?.run {
                    onBackPressed()
                    onRetry()

                    // data<BasketAction>() is the action whose request failed; the retries below
                    // read their basket back from it.
                    when (it.data<BasketAction>()) {
                        is CalculateBasketAction -> {
                            // ErrorHelper is asked in order, handleUnauthorized first and then
                            // handleRetryable. A true result means that helper took the error.
                            // Only when both return false is a message shown, with
                            // R.string.error_message used when getMessage returns null. A null
                            // error does nothing past the two view calls above.
                            it.error()?.let { error ->
                                if (!ErrorHelper.handleUnauthorized(error) {
                                        // `it` here is the failed Resource, not the error, so the
                                        // retry re-sends the same basket after sign-in.
                                        retryBasketAfterAuth(it)
                                    }) {
                                    if (!ErrorHelper.handleRetryable(error) {
                                            dismissBasketError(this)
                                        }) {
                                        view<CheckoutView>()?.showError(
                                            ErrorHelper.getMessage(error, context)
                                                ?: context.resources.getString(R.string.error_message)
                                        )
                                    }
                                }
                            }
                        }
                        is BasketRetry -> {
                            // BasketRetry is what checkoutBasket and createOrder send, so an
                            // unauthorized order failure places the order again once sign-in
                            // succeeds.
                            it.error()?.let { error ->
                                when {
                                    ErrorHelper.handleUnauthorized(error) {
                                        retryBasketLoadAfterAuth(it)
                                    } -> Unit

                                    // A retryable checkout failure shows only the helper's
                                    // retry dialog.
                                    ErrorHelper.handleRetryable(error) {
                                        dismissBasketCheckout(this)
                                    } -> Unit

                                    else -> view<CheckoutView>()?.showError(
                                        ErrorHelper.getMessage(error, context)
                                            ?: context.resources.getString(R.string.error_message)
                                    )
                                }
                            }
                        }
                        is BasketSuccess -> {
                            it.error()?.let { error ->
                                if (!ErrorHelper.handleUnauthorized(error) { noOp() }) {
                                    if (!ErrorHelper.handleRetryable(error) {
                                            dismissBasketCheckout(this)
                                        }) {
                                        view<CheckoutView>()?.showError(
                                            ErrorHelper.getMessage(error, context)
                                                ?: context.resources.getString(R.string.error_message)
                                        )
                                    }
                                }
                            }
                        }
                        else -> {
                            // A failed action of any other type gets a second onBackPressed and
                            // onRetry and no error text.
                            onBackPressed()
                            onRetry()
                        }
                    }
                }
            }
            else -> {
                view<CheckoutView>()?.run {
                    onBackPressed()
                    onRetry()
                }
            }
        }

    }

    /**
     * Wraps the retry in an AutoSignInAction; the basket is read from the resource only when the
     * function finally runs.
     */
    private fun retryBasketAfterAuth(resource: Resource) =
        runAuthenticated {
            retryBasket(resource)
        }

    private fun noOp() {
    }

    private fun retryBasketLoadAfterAuth(resource: Resource) =
        runAuthenticated {
            reloadBasket(resource)
        }

    /**
     * Passed to ErrorHelper.handleRetryable, which takes this view from the status observer's run
     * block.
     */
    private fun dismissBasketError(v: CheckoutView) {
        v.showRetryableError()
    }

    private fun dismissBasketCheckout(v: CheckoutView) {
        v.showRetryableError()
    }

    private fun reloadBasket(resource: Resource) {
        // Only reached from the BasketRetry branch, so the resource's data is a BasketRetry and
        // the cast holds.
        checkoutBasket(resource.data<BasketRetry>().basket)
    }

    private fun retryBasket(resource: Resource) {
        // Only reached from the CalculateBasketAction branch. calculateBasket is called without
        // fromUpsell, so the retry is sent with its default of false.
        calculateBasket(resource.data<CalculateBasketAction>().basket)
    }

    private fun handleBasketResponse(response: BasketResponse) {
        when (response) {
            is CalculatedResponse -> {
                when {
                    // needsManualLogin wins over needsAutoLogin. An answer that needs only auto
                    // login falls through both branches and shows nothing.
                    response.needsManualLogin -> {
                        view<CheckoutView>()?.onNetworkUnavailable()
                    }
                    !response.needsAutoLogin -> {
                        view<CheckoutView>()?.showCalculatedBasket(response)
                    }
                }
            }
            is CreatedOrder -> {
                when {
                    // A CreatedOrder with an error shows text only when error.visible is non-null;
                    // one without visible text leaves the view unchanged.
                    response.containsError -> {
                        when {
                            // mustCall chooses showBlockingError over the ordinary showBasketError
                            // for the same visible text.
                            response.mustCall -> {
                                response.error?.visible?.let {
                                    view<CheckoutView>()?.showBlockingError(it)
                                }
                            }
                            else -> {
                                response.error?.visible?.let {
                                    view<CheckoutView>()?.showBasketError(it)
                                }
                            }
                        }
                    }
                    else -> {
                        // Only an error-free CreatedOrder reaches showCreatedOrder.
                        view<CheckoutView>()?.showCreatedOrder(response)
                    }
                }

            }
        }
    }

    /**
     * Coupon failures follow the basket pattern, but only a CouponRequest failure goes through
     * ErrorHelper.
     */
    private val couponStatusLiveData = Observer<Resource> {
        when (it.status()) {
            ResourceStatus.LOADING -> {
                view<CheckoutView>()?.run {
                    onLoadingStarted()
                    onSessionExpired()
                }
            }
            ResourceStatus.FAILED -> {
                view<CheckoutView>()?.run {
                    onBackPressed()
                    onRetry()

                    when {
                        it.data<CouponAction>() is CouponRequest -> {
                            it.error()?.let { error ->
                                if (!ErrorHelper.handleUnauthorized(error) {
                                        // After sign-in the whole coupon list is fetched again
                                        // through loadCoupons with a new CouponRequest.
                                        retryCouponAfterAuth()
                                    }) {
                                    if (!ErrorHelper.handleRetryable(error) {
                                            dismissCouponError(this)
                                        }) {
                                        view<CheckoutView>()?.showError(
                                            ErrorHelper.getMessage(error, context)
                                                ?: context.resources.getString(R.string.error_message)
                                        )
                                    }
                                }
                            }

                        }
                        else -> {
                            onBackPressed()
                            onRetry()
                        }
                    }
                }
            }
            else -> {
                view<CheckoutView>()?.run {
                    onBackPressed()
                    onRetry()
                }
            }
        }

    }

    private fun retryCouponAfterAuth() =
        runAuthenticated {
            reloadCoupons()
        }

    private fun dismissCouponError(v: CheckoutView) {
        v.showRetryableError()
    }

    private fun reloadCoupons() {
        loadCoupons()
    }

    /**
     * showCoupons takes no data; couponsObserver fills couponStore before forwarding here.
     */
    private val couponLiveData = Observer<ProfileResponse> {
        when (it) {
            is ProfileCouponResponse -> {
                if (!it.containsError) {
                    view<CheckoutView>()?.showCoupons()
                }
            }
        }
    }

    /**
     * Card failures skip handleUnauthorized. A retryable error shows the retry dialog. Otherwise
     * an AddCardAction failure shows its message and any other card request repeats onBackPressed
     * and onRetry. A null error does nothing more.
     */
    private val cardStatusLiveData = Observer<Resource> {
        when (it.status()) {
            ResourceStatus.LOADING -> {
                view<CheckoutView>()?.run {
                    onLoadingStarted()
                    onSessionExpired()
                }
            }
            ResourceStatus.FAILED -> {
                view<CheckoutView>()?.run {
                    onBackPressed()
                    onRetry()

                    it.error()?.let { error ->
                        if (!ErrorHelper.handleRetryable(error) {
                                dismissCardError(this)
                            }) {
                            when {
                                it.data<CardRequest>() is AddCardAction -> {
                                    view<CheckoutView>()?.showError(
                                        ErrorHelper.getMessage(error, context)
                                            ?: context.resources.getString(R.string.error_message)
                                    )
                                }
                                else -> {
                                    onBackPressed()
                                    onRetry()
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                view<CheckoutView>()?.run {
                    onBackPressed()
                    onRetry()
                }
            }
        }

    }

    /**
     * fromUpsell travels inside CalculateBasketAction; failures take the CalculateBasketAction
     * branch of basketStatusLiveData.
     */
    fun calculateBasket(basket: Basket, fromUpsell: Boolean = false) =
        basketRepo.request(context, CalculateBasketAction(basket, fromUpsell))

    private fun dismissCardError(v: CheckoutView) {
        v.showRetryableError()
    }

    /**
     * Both handled subtypes test needsAutoLogin first. An answer with both login flags set
     * therefore shows nothing, and onNetworkUnavailable is called only when manual login alone is
     * needed. Other ProfileResponse subtypes are ignored.
     */
    private val everyPayLiveData = Observer<ProfileResponse> {
        when (it) {
            is EveryPayPaymentMethodsResponse -> {
                when {
                    it.needsAutoLogin -> {
                    }
                    it.needsManualLogin -> {
                        view<CheckoutView>()?.onNetworkUnavailable()
                    }
                    else -> {
                        view<CheckoutView>()?.showEveryPayMethods(it)
                    }
                }
            }
            is ProfileAddCardResponse -> {
                when {
                    it.needsAutoLogin -> {
                    }
                    it.needsManualLogin -> {
                        view<CheckoutView>()?.onNetworkUnavailable()
                    }
                    else -> {
                        view<CheckoutView>()?.showCardAdded()
                    }
                }
            }
        }
    }

    /**
     * Invoice failures follow the basket pattern; only a FetchInvoicesArgs failure goes through
     * ErrorHelper.
     */
    private val invoicesStatusLiveData = Observer<Resource> {
        when (it.status()) {
            ResourceStatus.LOADING -> {
                view<CheckoutView>()?.run {
                    onLoadingStarted()
                    onSessionExpired()
                }
            }
            ResourceStatus.FAILED -> {
                view<CheckoutView>()?.run {
                    onBackPressed()
                    onRetry()

                    when {
                        it.data<InvoiceAction>() is FetchInvoicesArgs -> {
                            it.error()?.let { error ->
                                if (!ErrorHelper.handleUnauthorized(error) {
                                        // After sign-in, invoices are fetched again with a fresh
                                        // FetchInvoicesArgs.
                                        retryInvoicesAfterAuth()
                                    }) {
                                    if (!ErrorHelper.handleRetryable(error) {
                                            dismissInvoiceError(this)
                                        }) {
                                        view<CheckoutView>()?.showError(
                                            ErrorHelper.getMessage(error, context)
                                                ?: context.resources.getString(R.string.error_message)
                                        )
                                    }
                                }
                            }

                        }
                        else -> {
                            onBackPressed()
                            onRetry()
                        }
                    }
                }
            }
            else -> {
                view<CheckoutView>()?.run {
                    onBackPressed()
                    onRetry()
                }
            }
        }

    }

    private fun retryInvoicesAfterAuth() =
        runAuthenticated {
            reloadInvoices()
        }

    private fun reloadInvoices() {
        loadInvoices()
    }

    private fun dismissInvoiceError(view: CheckoutView) {
        view.showRetryableError()
    }

    /**
     * An answer needing only auto login shows nothing. Otherwise invoices = [] or null calls
     * showNoInvoices, and a list of two calls showInvoices with both.
     */
    private val invoicesLiveData = Observer<InvoiceResponse> {
        when {
            it.needsManualLogin -> {
                view<CheckoutView>()?.onNetworkUnavailable()
            }
            !it.needsAutoLogin -> {
                when {
                    // isNullOrEmpty's contract lets the else branch pass invoices as non-null
                    // without a cast.
                    it.invoices.isNullOrEmpty() -> view<CheckoutView>()?.showNoInvoices()
                    else -> view<CheckoutView>()?.showInvoices(it.invoices)
                }
            }
        }
    }

    /**
     * Unlike the other status observers, statuses other than LOADING and FAILED only look up the
     * view and call nothing on it.
     */
    private val menuStatusLiveData = Observer<Resource> {
        when (it.status()) {
            ResourceStatus.LOADING -> {
                view<CheckoutView>()?.run {
                    onLoadingStarted()
                    onSessionExpired()
                }
            }
            ResourceStatus.FAILED -> {
                view<CheckoutView>()?.run {
                    onBackPressed()
                    onRetry()
                    // A failure whose action is not MenuArgs gets only the two view calls above.
                    when {
                        it.data<MenuAction>() is MenuArgs -> {
                            it.error()?.let { error ->
                                when {
                                    ErrorHelper.handleUnauthorized(error) {
                                        // After sign-in the menu is requested again for the same
                                        // store, delivery method and time.
                                        retryMenuAfterAuth(it)
                                    } -> Unit

                                    ErrorHelper.handleRetryable(error) {
                                        dismissMenuError(this)
                                    } -> Unit

                                    else -> view<CheckoutView>()?.showError(
                                        ErrorHelper.getMessage(error, context)
                                            ?: context.resources.getString(R.string.error_message)
                                    )
                                }
                            }
                        }

                    }
                }
            }
            else -> view<CheckoutView>()

        }


    }

    private fun retryMenuAfterAuth(resource: Resource) =
        runAuthenticated {
            reloadMenu(resource)
        }

    private fun reloadMenu(resource: Resource) {
        // The cast holds because reloadMenu is reached only from the MenuArgs branch.
        val data = resource.data<MenuArgs>()
        loadMenu(data.storeId, data.deliveryMethod, data.time)
    }

    private fun dismissMenuError(view: CheckoutView) {
        view.showRetryableError()
    }

    /**
     * There is no needsAutoLogin check, so an answer is shown unless it needs manual login.
     */
    private val menuLiveData = Observer<Menu> {
        when {
            it.needsManualLogin -> {
                view<CheckoutView>()?.onNetworkUnavailable()
            }

            else -> {
                view<CheckoutView>()?.showMenu(it)
            }
        }
    }

    private val consentLiveData = Observer<ConsentResponse> {
        when {
            // A consent answer is dropped only when it has an error and hasOptions() is exactly
            // false. For example, an error answer whose hasOptions() is null is still shown.
            !it.containsError || it.hasOptions() != false -> {
                view<CheckoutView>()?.showConsent(it)
            }
        }
    }

    /**
     * Profile failures bypass ErrorHelper's unauthorized and retryable handling. Each failure kind
     * goes straight to its own error method with the helper's message or the default string.
     */
    private val profileDetailStatusLiveData = Observer<Resource> {
        when (it.status()) {
            ResourceStatus.LOADING -> {
                view<CheckoutView>()?.run {
                    onLoadingStarted()
                    onSessionExpired()
                }
            }
            ResourceStatus.FAILED -> {
                view<CheckoutView>()?.run {
                    onBackPressed()
                    onRetry()

                    when {
                        it.data<ProfileDetailAction>() is ProfileDetailFetchAction -> {
                            it.error()?.let { error ->
                                view<CheckoutView>()?.showProfileError(
                                    ErrorHelper.getMessage(error, context)
                                        ?: context.resources.getString(R.string.error_message)
                                )
                            }
                        }
                        // Update failures go to showProfileUpdateError, kept apart from the
                        // ProfileDetailFetchAction errors above.
                        it.data<ProfileDetailAction>() is ProfileDetailUpdateAction -> {
                            it.error()?.let { error ->
                                view<CheckoutView>()?.showProfileUpdateError(
                                    ErrorHelper.getMessage(error, context)
                                        ?: context.resources.getString(R.string.error_message)
                                )
                            }
                        }
                        else -> {
                            onBackPressed()
                            onRetry()
                        }
                    }
                }
            }
            else -> view<CheckoutView>()?.run {
                onBackPressed()
                onRetry()
            }
        }

    }

    /**
     * In both subtypes, an error answer without visible text shows nothing; other ProfileResponse
     * subtypes are ignored.
     */
    private val profileDetailLiveData = Observer<ProfileResponse> {
        when (it) {
            is ProfileDetailResponse -> {
                when {
                    it.containsError -> {
                        it.error?.visible?.let {
                            view<CheckoutView>()?.showProfileError(it)
                        }
                    }
                    else -> {
                        view<CheckoutView>()?.showProfileDetail(it)
                    }
                }
            }
            is ProfileDetailUpdateResponse -> {
                when {
                    it.containsError -> {
                        it.error?.visible?.let {
                            view<CheckoutView>()?.showProfileUpdateError(it)
                        }
                    }
                    else -> {
                        view<CheckoutView>()?.showProfileUpdated()
                    }
                }
            }
        }
    }

    /**
     * needsManualLogin wins. An up-sell answer that needs only auto login shows nothing, and other
     * BasketResponse subtypes are ignored.
     */
    private fun handleUpSellResponse(response: BasketResponse) {
        when (response) {
            is UpSellCheckOutResponse -> {
                when {
                    response.needsManualLogin -> {
                        view<CheckoutView>()?.onNetworkUnavailable()
                    }
                    !response.needsAutoLogin -> {
                        view<CheckoutView>()?.showUpSell(response)
                    }
                }
            }
        }
    }

    /**
     * Failures take the ProfileDetailUpdateAction branch of profileDetailStatusLiveData and reach
     * showProfileUpdateError.
     */
    fun updateProfileDetail(profileDetailUpdateRequest: ProfileDetailUpdateRequest) {
        profileDetailRepo.request(context, ProfileDetailUpdateAction(profileDetailUpdateRequest))
    }

    fun getMenuState() = menuRepo.state()

    /**
     * These getters return the private observer fields themselves. Each call therefore yields the
     * same instance, and the screen can remove exactly what it added.
     */
    val menuLiveDataProperty: Observer<Menu>
        get() = menuLiveData
    val menuStatusLiveDataProperty: Observer<Resource>
        get() = menuStatusLiveData
    val consentLiveDataProperty: Observer<ConsentResponse>
        get() = consentLiveData
    val profileDetailStatusLiveDataProperty: Observer<Resource>
        get() = profileDetailStatusLiveData
    val profileDetailLiveDataProperty: Observer<ProfileResponse>
        get() = profileDetailLiveData
    val calculatedBasketLiveDataProperty: Observer<BasketResponse>
        get() = calculatedBasketLiveData

    /**
     * This sends ProfileDetailFetchAction, so failures of this load take the ProfileDetailFetchAction
     * branch of profileDetailStatusLiveData and are reported through showProfileError.
     */
    fun loadProfileDetail() = profileDetailRepo.request(context, ProfileDetailFetchAction())

    fun getProfileDetailState() = profileDetailRepo.state()

    val basketStatusLiveDataProperty: Observer<Resource>
        get() = basketStatusLiveData

    val basketLiveDataProperty: Observer<BasketResponse>
        get() = basketLiveData

    val invoicesStatusLiveDataProperty: Observer<Resource>
        get() = invoicesStatusLiveData

    val invoicesLiveDataProperty: Observer<InvoiceResponse>
        get() = invoicesLiveData

    val cardStatusLiveDataProperty: Observer<Resource>
        get() = cardStatusLiveData

    val everyPayLiveDataProperty: Observer<ProfileResponse>
        get() = everyPayLiveData

    val couponLiveDataProperty: Observer<ProfileResponse>
        get() = couponLiveData

    val couponStatusLiveDataProperty: Observer<Resource>
        get() = couponStatusLiveData

    /**
     * Failures reach cardStatusLiveData, whose AddCardAction branch shows the error message.
     */
    fun addEveryPayCard(
        addEveryPayCardRequest: AddEveryPayCardRequest
    ) = everyPayCardsRepo.request(context, AddCardAction(addEveryPayCardRequest))

    /**
     * The function is not run here; it travels in the AutoSignInAction and is run by authLiveData
     * when an error-free sign-in answer arrives.
     */
    fun runAuthenticated(function: () -> Unit) =
        authRepo.request(context, AutoSignInAction(function))

    /**
     * createOrder calls this, so a failed order takes the BasketRetry branch of
     * basketStatusLiveData and, if unauthorized, is re-sent after sign-in.
     */
    fun checkoutBasket(basket: Basket) = basketRepo.request(context, BasketRetry(basket))

    /**
     * Sent on the same basket repository as calculations and orders; checkUpsell calls this.
     */
    fun updateBasket(basket: Basket) = basketRepo.request(context, UpSellCheckoutArgs(basket))

    fun loadCoupons() =
        couponRepo.request(context, CouponRequest())

    fun getAuthState() = authRepo.state()

    fun getBasketRequestState() = basketRepo.state()

    fun getConsentState() = profileConsentRepo.state()

    /**
     * The case string is passed through unchanged; loadConsents uses this to fetch consents.
     */
    fun updateConsent(case: String) =
        profileConsentRepo.request(context, ConsentRequestAction(case))

    fun getCouponState() = couponRepo.state()

    fun loadEveryPayPaymentMethods() =
        everyPayCardsRepo.request(context, CardListRequest())

    fun getEveryPayCardsState() = everyPayCardsRepo.state()

    fun loadInvoices() = invoicesRepo.request(context, FetchInvoicesArgs())

    fun getInvoicesState() = invoicesRepo.state()

    val authLiveDataProperty: Observer<AuthResponse>
        get() = authLiveData

    fun loadMenu(storeId: String, deliveryMethod: String, time: String) =
        menuRepo.request(context, MenuArgs(storeId, deliveryMethod, time))

    /**
     * clear() returns a function that must be invoked to take effect. getBasketRequestState and
     * getBasketState both return basketRepo.state(), so that state is cleared twice.
     * super.onCleared runs last, after all the clears.
     */
    override fun onCleared() {
        getProfileDetailState().clear().invoke()
        getBasketRequestState().clear().invoke()
        getBasketState().clear().invoke()
        getAuthState().clear().invoke()
        getCouponState().clear().invoke()
        getEveryPayCardsState().clear().invoke()
        getInvoicesState().clear().invoke()
        getConsentState().clear().invoke()
        getMenuState().clear().invoke()
        super.onCleared()
    }

    fun getBasketState() = basketRepo.state()

    // The streams and calls CheckoutDialogFragment reads. Calculation, order and up-sell answers
    // share the basket repository's stream; basketLiveData takes calculations and orders,
    // calculatedBasketLiveData the up-sell answers.
    private val basketStream by lazy { CheckoutResult<BasketResponse>(basketRepo.state()) }
    /**
     * Each stream is built from its repository's state() on the first call of its getter and then
     * reused, so repeated getter calls return the same CheckoutResult.
     */
    private val profileStream by lazy { CheckoutResult<ProfileResponse>(profileDetailRepo.state()) }
    private val couponsStream by lazy { CheckoutResult<ProfileResponse>(couponRepo.state()) }
    private val consentsStream by lazy { CheckoutResult<ConsentResponse>(profileConsentRepo.state()) }
    private val invoicesStream by lazy { CheckoutResult<InvoiceResponse>(invoicesRepo.state()) }
    private val menuStream by lazy { CheckoutResult<Menu>(menuRepo.state()) }
    private val everyPayStream by lazy { CheckoutResult<ProfileResponse>(everyPayCardsRepo.state()) }
    private val authStream by lazy { CheckoutResult<AuthResponse>(authRepo.state()) }

    /** The customer's coupons from the last coupon list answer. */
    val couponStore = CouponHelper()

    /**
     * Only an error-free ProfileCouponResponse replaces the stored coupons; any other answer
     * leaves couponStore as it was.
     */
    private val couponsObserver = Observer<ProfileResponse> {
        (it as? ProfileCouponResponse)?.takeIf { response -> !response.containsError }?.let { response ->
            couponStore.setCoupons(response.coupons)
        }
        // couponStore is filled before couponLiveData runs, so when showCoupons is called the
        // store already holds the new list.
        couponLiveData.onChanged(it)
    }

    /** A consent list that failed to load shows no consents and blocks nothing. */
    private val consentStatusObserver = Observer<Resource> {
        // Only FAILED is handled here, so a consent load shows no loading state through this
        // observer.
        if (it.status() == ResourceStatus.FAILED) {
            view<CheckoutView>()?.showConsent(ConsentResponse())
        }
    }

    /**
     * The calculate, order and up-sell getters return the same basketStream and the same
     * basketStatusLiveData. Failures of all three are told apart by action type inside that
     * observer. Their answers are split by subtype between basketLiveData and
     * calculatedBasketLiveData.
     */
    fun getCalculateResult() = basketStream
    fun getCalculateObserver() = basketLiveDataProperty
    fun getCalculateErrorObserver() = basketStatusLiveDataProperty
    fun getOrderResult() = basketStream
    fun getOrderObserver() = basketLiveDataProperty
    fun getOrderErrorObserver() = basketStatusLiveDataProperty
    fun getUpsellResult() = basketStream
    fun getUpsellObserver() = calculatedBasketLiveDataProperty
    fun getUpsellErrorObserver() = basketStatusLiveDataProperty
    fun getProfileResult() = profileStream
    fun getProfileObserver() = profileDetailLiveDataProperty
    fun getProfileErrorObserver() = profileDetailStatusLiveDataProperty
    fun getCouponsResult() = couponsStream
    fun getCouponsObserver() = couponsObserver
    fun getCouponsErrorObserver() = couponStatusLiveDataProperty
    fun getConsentsResult() = consentsStream
    fun getConsentsObserver() = consentLiveDataProperty
    fun getConsentsErrorObserver() = consentStatusObserver
    fun getInvoicesResult() = invoicesStream
    /**
     * Each call builds a new Observer, so the caller must keep the returned instance to remove it
     * later.
     */
    fun getInvoicesObserver() = Observer<InvoiceResponse> {
        // An answer with a null invoiceStatus is forwarded at once. Any other answer is posted to
        // the main looper, so it is handled in a later main-thread message after the current one
        // finishes.
        if (it.invoiceStatus == null) invoicesLiveDataProperty.onChanged(it)
        else Handler(Looper.getMainLooper()).post { invoicesLiveDataProperty.onChanged(it) }
    }
    fun getInvoicesErrorObserver() = invoicesStatusLiveDataProperty
    fun getMenuResult() = menuStream
    fun getMenuObserver() = menuLiveDataProperty
    fun getMenuErrorObserver() = menuStatusLiveDataProperty
    fun getEveryPayMethodsResult() = everyPayStream
    fun getEveryPayMethodsObserver() = everyPayLiveDataProperty
    fun getEveryPayMethodsErrorObserver() = cardStatusLiveDataProperty
    fun getAuthResult() = authStream
    fun getAuthObserver() = authLiveDataProperty

    /**
     * Sends a CardListRequest; the answer is handled by everyPayLiveData and failures by
     * cardStatusLiveData.
     */
    fun loadEveryPayMethods() = loadEveryPayPaymentMethods()

    /** The consents of a GDPR case, e.g. "checkout". */
    fun loadConsents(case: String) = updateConsent(case)

    /** Fetches the profile. */
    fun loadProfile() = loadProfileDetail()

    /** Asks the server for up-sell offers; the answer reaches showUpSell. */
    fun checkUpsell(basket: Basket) = updateBasket(basket)

    /** Places the order; the answer reaches showCreatedOrder (or an error). */
    fun createOrder(basket: Basket) = checkoutBasket(basket)
}
