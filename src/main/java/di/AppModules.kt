package di

import com.quavebex.dominos.ui.base.BaseActivity
import com.quavebex.dominos.ui.main.activity.MainViewModel
import configuration.ConfigManager
import dialog.DialogManager
import images.ImageLoader
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import prefs.SessionManager
import progress.ProgressManager
import routing.ActivityRouter
import tracking.AnalyticsTracker

/**
 * The app's Koin modules, started by DominosApp. Each helper adds its single{}/factory{}/viewModel{}
 * lines into the function that fits (by insertion).
 */
object AppModules {

    /** App-wide state and services, and the view models. */
    fun appModule() = module {
        // The login state BaseActivity observes; SessionManager publishes to it.
        single<Subject<Boolean>> { BehaviorSubject.create() }
        single { SessionManager(androidContext(), get(), get()) }
        single { AnalyticsTracker(androidContext()) }
        single { ConfigManager() }
        single { ImageLoader() }
        viewModel { MainViewModel(androidContext(), get(), get(), get(), get(), get()) }
        // CORE: the push-token service (its stand-in in stubs/app).
        single<com.quavebex.dominos.push.PushTokenService> { stubs.push.PushTokenStandIn() }
        // ADDRESS: the address screen and the country-code picker.
        viewModel { com.quavebex.dominos.ui.main.profile.addresses.detail.ProfileDetailAddressPresenter(androidContext(), get(), get()) }
        viewModel { com.quavebex.dominos.ui.main.profile.details.countryCode.Presenter() }
        // MENU: the menu screen's model.
        viewModel { com.quavebex.dominos.ui.main.menu.MenuViewModel(androidContext(), get(), get(), get(), get()) }
        // CHECKOUT: the checkout sheet's model and the invoice screen's.
        viewModel {
            com.quavebex.dominos.ui.main.checkout.CheckoutViewModel(
                androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                get(), get(), get(), get(), get(), get(), get()
            )
        }
        viewModel { com.quavebex.dominos.ui.main.invoice.InvoiceAddEditViewModel(androidContext(), get()) }
        // ACCOUNT: tracker, loyalty, sign-in and profile screens' models.
        viewModel { com.quavebex.dominos.ui.main.tracker.TrackerViewModel(androidContext(), get(), get()) }
        viewModel { com.quavebex.dominos.ui.main.loyalty.LoyaltyViewModel(androidContext(), get(), get(), get(), get(), get()) }
        viewModel { com.quavebex.dominos.ui.main.auth.signIn.SignInPresenter(androidContext(), get(), get()) }
        viewModel { com.quavebex.dominos.ui.main.profile.details.ProfileDetailPresenter(androidContext(), get(), get(), get(), get()) }
    }

    /** Retrofit, OkHttp, Gson, ApiInterface and the base URL setting. */
    fun networkModule() = module {
        // IO: the store backend, at ApiSettings.baseUrl (system property dominos.api.url); the session
        // token rides on every call.
        single { com.quavebex.dominos.io.network.ApiFactory.gson() }
        single { com.quavebex.dominos.io.network.ApiFactory.okHttpClient({ getOrNull<SessionManager>()?.token }) }
        single { com.quavebex.dominos.io.network.ApiFactory.retrofit(get(), get()) }
        single<com.quavebex.dominos.io.network.ApiInterface> { com.quavebex.dominos.io.network.ApiFactory.api(get()) }
        // ADDRESS: the geocoding service (its stand-in in stubs/), at the geocoding_base_url setting
        // unless the dominos.geocoding.url system property names another.
        single {
            com.quavebex.dominos.io.repositories.geocode.GeocodingApi.create(
                System.getProperty(com.quavebex.dominos.io.repositories.geocode.GeocodingApi.BASE_URL_PROPERTY)
                    ?: androidContext().getString(com.quavebex.dominos.R.string.geocoding_base_url)
            )
        }
    }

    /** The repositories. */
    fun repositoryModule() = module {
        // IO: config, account, push, profile, consents, coupons, tracker, invoices and the payment
        // providers the checkout is handed.
        single { com.quavebex.dominos.io.repositories.config.ConfigRepository(get()) }
        single { com.quavebex.dominos.io.repositories.main.AuthRepository(get(), get()) }
        single { com.quavebex.dominos.io.repositories.push.PushRepository(get()) }
        single { com.quavebex.dominos.io.repositories.profile.detail.ProfileDetailRepository(get(), get(), get()) }
        single { com.quavebex.dominos.io.repositories.profile.consent.ProfileConsentRepository(get()) }
        single { com.quavebex.dominos.io.repositories.profile.coupon.CouponRepository(get()) }
        single { com.quavebex.dominos.io.repositories.tracker.TrackerRepository(get()) }
        single { com.quavebex.dominos.io.repositories.invoices.InvoiceRepository(get(), get()) }
        single { com.quavebex.dominos.io.repositories.adyen.cards.AdyenCardsRepository() }
        single { com.quavebex.dominos.io.repositories.sbis.SbisRepository() }
        single { com.quavebex.dominos.io.repositories.libra.LibraRepository() }
        single { com.quavebex.dominos.io.repositories.jcc.JccRepository() }
        single { com.quavebex.dominos.io.repositories.mypos.MyPosRepository() }
        single { com.quavebex.dominos.io.repositories.dsk.DskRepository() }
        single { com.quavebex.dominos.io.repositories.xmoney.XMoneyRepository() }
        // MENU: menu, store times and stores, basket calculation/up-sell/checkout.
        single { com.quavebex.dominos.io.repositories.menu.MenuRepository(get()) }
        single { com.quavebex.dominos.io.repositories.main.StoreTimesRepository(get(), get()) }
        single { com.quavebex.dominos.io.repositories.basket.BasketRepository(get(), get(), get()) }
        // CHECKOUT: the saved EveryPay cards (list, add).
        single { com.quavebex.dominos.io.repositories.profile.card.CardRepository() }
    }

    /** Managers and controllers that hold shared state (basket, menu, filters, ...). */
    fun controllerModule() = module {
        // IO: the invoices last fetched.
        single { com.quavebex.dominos.io.repositories.invoices.InvoiceManager() }
        // MENU: the one menu session, the one basket, filters, swap offers and the pending banner link.
        single { managers.MenuController() }
        single { managers.BasketManager() }
        single { filters.FilterState() }
        single { upsell.MenuLoader() }
        single { com.quavebex.dominos.io.models.banners.BannerLinkStore() }
        // CHECKOUT: the signed-in profile and the EveryPay page launcher.
        single { profile.ProfileManager() }
        single { payments.PaymentRepository() }
        // ACCOUNT: the social sign-in (its provider is the stand-in in stubs/app).
        single<com.quavebex.dominos.controllers.social.SocialProvider> { stubs.social.SocialProviderStandIn() }
        single { com.quavebex.dominos.controllers.social.SocialController(androidContext(), getOrNull()) }
    }
}

/**
 * What needs the running activity: its router, dialogs and progress helper. BaseActivity loads
 * this module in onCreate, so the latest created activity is the one they act on.
 */
fun appModule(activity: BaseActivity): Module = module {
    single { ActivityRouter(activity) }
    single { DialogManager(activity) }
    single { ProgressManager(activity) }
}
