/*
 * Declares the Koin dependency graph. appModule wires app-wide singletons and view models,
 * networkModule builds the HTTP stack, repositoryModule the repositories, and controllerModule the
 * shared in-memory managers. appModule(activity) binds helpers tied to one activity. Most
 * constructors resolve their arguments by type with get(), so the modules depend on one another
 * and must all be loaded before the first injection. single definitions are created once on first
 * use and shared, factory definitions are rebuilt on every request, and viewModel definitions are
 * scoped to their owning screen.
 */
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

object AppModules {

    fun appModule() = module {
        // A BehaviorSubject replays its latest Boolean to every new subscriber, and every
        // injection of Subject<Boolean> receives this same instance.
        single<Subject<Boolean>> { BehaviorSubject.create() }
        single { SessionManager(androidContext(), get(), get()) }
        single { AnalyticsTracker(androidContext()) }
        single { ConfigManager() }
        single { ImageLoader() }
        // PushRepositoryProvider is given the Android context cast to ComponentCallbacks and then
        // invoked to produce the repository argument. The cast works when that context is the
        // Application, which implements ComponentCallbacks.
        viewModel { MainViewModel(androidContext(), get(), get(), get(), com.quavebex.dominos.push.PushRepositoryProvider(androidContext() as android.content.ComponentCallbacks, null, null)(), get()) }
        // Binding to the interface type lets consumers request PushTokenService or
        // AppUpdateService without naming the implementing class.
        single<com.quavebex.dominos.push.PushTokenService> { stubs.push.PushTokenStandIn() }
        single<com.quavebex.dominos.update.AppUpdateService> { stubs.update.AppUpdateStandIn() }
        viewModel { com.quavebex.dominos.ui.main.profile.addresses.detail.ProfileDetailAddressPresenter(androidContext(), get(), get()) }
        viewModel { com.quavebex.dominos.ui.main.profile.details.countryCode.Presenter() }
        viewModel { com.quavebex.dominos.ui.main.menu.MenuViewModel(androidContext(), get(), get(), get(), get()) }
        // Sixteen dependencies are resolved by type after the context. Each type must be defined
        // in a loaded module, or resolution fails when the checkout view model is first created.
        viewModel {
            com.quavebex.dominos.ui.main.checkout.CheckoutViewModel(
                androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                get(), get(), get(), get(), get(), get(), get()
            )
        }
        viewModel { com.quavebex.dominos.ui.main.invoice.InvoiceAddEditViewModel(androidContext(), get()) }
        viewModel { com.quavebex.dominos.ui.main.tracker.TrackerViewModel(androidContext(), get(), get()) }
        viewModel { com.quavebex.dominos.ui.main.loyalty.LoyaltyViewModel(androidContext(), get(), get(), get(), get(), get()) }
        viewModel { com.quavebex.dominos.ui.main.auth.signIn.SignInPresenter(androidContext(), get(), get()) }
        viewModel { com.quavebex.dominos.ui.main.profile.details.ProfileDetailPresenter(androidContext(), get(), get(), get(), get()) }
    }

    fun networkModule() = module {
        single { com.quavebex.dominos.io.network.ApiFactory.gson() }
        // The lambda resolves SessionManager with getOrNull each time it runs, so it yields a null
        // token rather than throwing when the session cannot be resolved.
        single { com.quavebex.dominos.io.network.ApiFactory.okHttpClient({ getOrNull<SessionManager>()?.token }) }
        single { com.quavebex.dominos.io.network.ApiFactory.retrofit(get(), get()) }
        single<com.quavebex.dominos.io.network.ApiInterface> { com.quavebex.dominos.io.network.ApiFactory.api(get()) }
        single {
            // A JVM system property named by BASE_URL_PROPERTY overrides the geocoding base URL;
            // when that property is unset, the string resource is used.
            com.quavebex.dominos.io.repositories.geocode.GeocodingApi.create(
                System.getProperty(com.quavebex.dominos.io.repositories.geocode.GeocodingApi.BASE_URL_PROPERTY)
                    ?: androidContext().getString(com.quavebex.dominos.R.string.geocoding_base_url)
            )
        }
    }

    fun repositoryModule() = module {
        single { com.quavebex.dominos.io.repositories.config.ConfigRepository(get()) }
        // AuthRepository is a factory, so every injection gets a fresh instance, unlike the
        // singletons around it.
        factory { com.quavebex.dominos.io.repositories.main.AuthRepository(get(), get()) }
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
        single { com.quavebex.dominos.io.repositories.menu.MenuRepository(get()) }
        single { com.quavebex.dominos.io.repositories.main.StoreTimesRepository(get(), get()) }
        single { com.quavebex.dominos.io.repositories.basket.BasketRepository(get(), get(), get()) }
        single { com.quavebex.dominos.io.repositories.profile.card.CardRepository() }
    }

    /**
     * Shared holders of menu, basket, filter and profile state. As singletons, every screen that
     * injects them sees the same mutable objects.
     */
    fun controllerModule() = module {
        single { com.quavebex.dominos.io.repositories.invoices.InvoiceManager() }
        single { managers.MenuController() }
        single { managers.BasketManager() }
        single { filters.FilterState() }
        single { upsell.MenuLoader() }
        single { com.quavebex.dominos.io.models.banners.BannerLinkStore() }
        single { profile.ProfileManager() }
        single { payments.PaymentRepository() }
        single<com.quavebex.dominos.controllers.social.SocialProvider> { stubs.social.SocialProviderStandIn() }
        single { com.quavebex.dominos.controllers.social.SocialController(androidContext(), getOrNull()) }
    }
}

/**
 * Captures the given activity, so the router, dialog and progress helpers resolved from this
 * module all act on that one activity instance.
 */
fun appModule(activity: BaseActivity): Module = module {
    single { ActivityRouter(activity) }
    single { DialogManager(activity) }
    single { ProgressManager(activity) }
}
