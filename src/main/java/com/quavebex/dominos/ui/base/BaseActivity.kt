/*
 * Serves as the common base for the app's screens. It injects shared services from Koin, hosts the
 * drawer, toolbar, overlay and swipe-refresh views of an ActivityBaseBinding, routes back presses,
 * and shows the device-security and force-update dialogs. onCreate loads the Koin modules,
 * attaches the presenter, sets the layout and installs the back callback. A subclass then assigns
 * binding and calls setupDrawerToggle, which wires the drawer, the preference listener and the
 * drawer clicks. Login changes arrive from two places: the "login" preference key and the
 * loginState subject subscribed in onLoadingStarted. Every view helper acts only when binding
 * holds an ActivityBaseBinding and otherwise does nothing.
 */
package com.quavebex.dominos.ui.base

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.databinding.ViewDataBinding
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.quavebex.dominos.R
import com.quavebex.dominos.ui.main.activity.MainActivity
import com.quavebex.dominos.ui.main.dialog.DominosDialog
import com.quavebex.dominos.ui.main.menu.MenuFragment
import com.quavebex.dominos.ui.splash.SplashActivity

import configuration.ConfigManager
import app.databinding.ActivityBaseBinding
import di.appModule
import dialog.DialogManager
import images.ImageLoader
import locale.LocaleManager
import logging.ErrorLogger
import navigation.applyCloseTransition
import navigation.openAlternativeStorePage
import navigation.openStorePage
import prefs.SessionManager
import progress.ProgressManager
import routing.ActivityRouter
import tracking.AnalyticsTracker
import app.pricing.FeatureFlags
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.Subject
import org.koin.android.ext.android.inject
import org.koin.core.context.loadKoinModules
import androidx.core.content.ContextCompat
import app.pricing.PhoneIntents
import app.pricing.SecurityChecker
import app.pricing.SocialLinks
import app.pricing.setClickListener
import app.pricing.setThrottledClickListener

/**
 * The class is its own DrawerListener, so drawer callbacks arrive through onDrawerSlide and the
 * other overrides below. As a LifecycleObserver, it lets its annotated methods run on the
 * activity's lifecycle events.
 */
abstract class BaseActivity : AppCompatActivity(), MvpView, LifecycleObserver, LifecycleOwner, DrawerLayout.DrawerListener {
    /**
     * These delegates resolve from Koin lazily on first read, so building the activity looks
     * nothing up.
     */
    val session: SessionManager by inject()
    val analytics: AnalyticsTracker by inject()
    val config: ConfigManager by inject()
    val dialogs: DialogManager by inject()
    val navigator: ActivityRouter by inject()
    val progressManager: ProgressManager by inject()
    val imageLoader: ImageLoader by inject()
    /**
     * onLoadingStarted subscribes to this subject, and each distinct value reaches
     * onLoggedInChanged.
     */
    private val loginState: Subject<Boolean> by inject()
    /**
     * This registry is set by hand to CREATED, STARTED, RESUMED and DESTROYED.
     * registerLifecycleObserver and removeObservers use the activity's own lifecycle instead.
     */
    private var lifecycleRegistry: LifecycleRegistry? = null

    /**
     * onDestroy disposes this container. With RxJava, anything added after that is disposed at
     * once.
     */
    private val disposables = CompositeDisposable()
    /**
     * The toggle is built on first access, normally in setupDrawerToggle, from the drawer and
     * toolbar that binding holds at that moment. Being lazy, it never sees a later change to
     * binding.
     */
    private val drawerToggle by lazy {
        ActionBarDrawerToggle(
            this,
            (binding as? ActivityBaseBinding)?.drawerLayout,
            (binding as? ActivityBaseBinding)?.toolbarLayout?.toolbar,
            R.string.core_drawer_open,
            R.string.core_drawer_close
        )
    }
    /**
     * setupDrawerToggle fills this in and hands it to the toggle as the home-as-up indicator.
     */
    private var homeIcon: Drawable? = null
    /**
     * Only the "login" key has any effect. It refreshes the session, recomputes drawer visibility,
     * then calls the onUserLoggedIn hook, in that order, so the hook sees the updated drawer.
     */
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "login") {
            session.refreshLogin()
            updateViewVisibility()
            onUserLoggedIn()
        }
    }
    /**
     * Subclasses assign this. The drawer, toolbar and refresh helpers cast it to
     * ActivityBaseBinding each time they run.
     */
    protected var binding: ViewDataBinding? = null

    /**
     * When this is 0, onCreate skips setContentView and the subclass must set its own content.
     */
    abstract val layoutResId: Int

    /**
     * onCreate attaches the presenter with this view and lifecycle, and onStop detaches it through
     * createPresenterBinder.
     */
    protected abstract val presenter: PresenterContract

    protected fun createPresenterBinder(): PresenterContract = presenter

    /**
     * Runs when the activity lifecycle delivers ON_CREATE to this observer. By default it
     * delegates to the empty setupViews.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun initViews() = setupViews()

    // When false, back presses in MainActivity are ignored instead of popping or closing.
    private var rootBackEnabled: Boolean = true

    /**
     * The flag gates only handleBackPress. In MainActivity, an open drawer still closes and a top
     * MenuFragment still receives back presses while it is false.
     */
    fun setRootBackEnabled(enabled: Boolean) {
        rootBackEnabled = enabled
    }

    /**
     * updateViewVisibility also sets loginItem from feature flags on every onStart and login
     * change, so a value set here can be overwritten.
     */
    protected fun setLoginItemVisible(visible: Boolean) {
        (binding as? ActivityBaseBinding)?.drawerMenu?.loginItem?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * The icon resource goes on the start side of the location row. The zeros leave the other
     * three sides without a drawable.
     */
    fun setTextDrawable(icon: Int) {
        (binding as? ActivityBaseBinding)?.drawerMenu?.locationItem?.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
    }

    /**
     * A null color leaves the icon as it is. API 29 and later use BlendModeColorFilter, while
     * older versions use the PorterDuff overload, both with SRC_ATOP, so the icon's shape is kept
     * and filled with the color. The filter only reaches the navigation icon present now.
     */
    open fun setToolbarIconColor(color: Int?) {
        color?.let { c ->
            (binding as? ActivityBaseBinding)?.toolbarLayout?.toolbar?.navigationIcon?.let { d ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    d.colorFilter = android.graphics.BlendModeColorFilter(c, android.graphics.BlendMode.SRC_ATOP)
                } else {
                    d.setColorFilter(c, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }
    }

    /**
     * These setters only add display flags to the current displayOptions. None of them ever clears a
     * flag set earlier.
     */
    open fun setActionBarIcon(drawable: Drawable?) {
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayOptions(actionBar.displayOptions or ActionBar.DISPLAY_SHOW_HOME)
            actionBar.setIcon(drawable)
        }
    }

    open fun setActionBarLogo(resId: Int) {
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayOptions(actionBar.displayOptions or ActionBar.DISPLAY_USE_LOGO)
            actionBar.setLogo(resId)
            // Setting a logo clears the subtitle, and the subtitle setters below clear the logo,
            // so the bar shows one or the other.
            actionBar.setSubtitle(null)
        }
    }

    open fun setNavigationIconRes(resId : Int) {
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayOptions(actionBar.displayOptions or ActionBar.DISPLAY_HOME_AS_UP)
            actionBar.setHomeAsUpIndicator(resId)
        }
    }

    open fun setActionBarTitle(title: String?) {
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayOptions(actionBar.displayOptions or ActionBar.DISPLAY_SHOW_TITLE)
            // A null title is shown as empty text.
            actionBar.setTitle(title ?: "")
        }
    }

    open fun setActionBarSubtitleRes(resId: Int) {
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayOptions(actionBar.displayOptions or ActionBar.DISPLAY_SHOW_TITLE)
            actionBar.setSubtitle(resId)
            // The logo is removed so the subtitle from the resource shows alone, matching what
            // setActionBarLogo does in reverse.
            actionBar.setLogo(null)
        }
    }

    open fun setActionBarSubtitle(subtitle: String?) {
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayOptions(actionBar.displayOptions or ActionBar.DISPLAY_SHOW_TITLE)
            actionBar.setSubtitle(subtitle ?: "")
            actionBar.setLogo(null)
        }
    }

    /**
     * Drawer state changes are ignored. Only onDrawerSlide reacts to the drawer.
     */
    override fun onDrawerStateChanged(newState: Int) {}

    // MvpView declares onBackPressed too; the activity's own one (its back dispatcher) is meant.
    @Deprecated("Back goes through onBackPressedDispatcher")
    override fun onBackPressed() = super<AppCompatActivity>.onBackPressed()

    /**
     * Wrapping the base context applies the locale chosen through LocaleManager. That is why
     * changeLanguage works by recreating the activity, which runs this again.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrap(newBase))
    }

    /**
     * The dialog is not cancelable and always has the app name as its title. titleRes becomes the
     * message. With no positiveRes, no button is added. Nothing is shown once the activity is
     * finishing.
     */
    fun showConfirmDialog(titleRes: Int, positiveRes: Int?, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this, R.style.MyAlertDialogTheme).apply {
            setCancelable(false)
            setTitle(R.string.app_name)
            setMessage(titleRes)
            positiveRes?.let {
                setPositiveButton(it, listener)
            }
            if (!isFinishing)
                show()
        }
    }

    /**
     * Pops the back stack, or asks for confirmation to close the activity when fewer than
     * two entries remain. Does nothing while root back handling is disabled.
     */
    private fun handleBackPress() {
        // When disabled, the press is swallowed: nothing pops and no dialog appears.
        if (!rootBackEnabled) return

        // Counts of 0 or 1 ask before closing. A count of 3, for example, pops one entry and
        // leaves 2.
        if (supportFragmentManager.backStackEntryCount < 2) {
            dialogs.showConfirmation(
                resources.getString(R.string.label_dialog_close_title),
                true,
                object : DominosDialog.DialogListener {
                    // finish goes through the override below, so the close transition is applied.
                    override fun onPositiveClick() = finish()
                    override fun onNegativeClick() {}
                }
            )
        } else supportFragmentManager.popBackStack()
    }

    /**
     * Returns whether the device is flagged, so onResume skips the force-update check in that
     * case. The dialog's button calls finishAffinity, which finishes every activity in this task
     * stack below and including this one.
     */
    private fun checkDeviceSecurity(): Boolean {
        val compromised = SecurityChecker.isDeviceCompromised(this)
        if (compromised && !isFinishing) {
            showConfirmDialog(R.string.core_device_compromised, R.string.core_close_app) { dialog, _ ->
                dialog.dismiss()
                finishAffinity()
            }
        }
        return compromised
    }

    /**
     * The default compares the stored force-update version, with null read as 0, against
     * APP_VERSION_CODE. For example, a stored 12 against a code of 10 means forced. When not
     * forced, the stored key is removed. When forced, the key stays, so each onResume that passes
     * the security check shows the dialog again. SplashActivity never shows it.
     */
    open fun showForceUpdateDialog(
        forced: Boolean = (session.getForceUpdateVersion() ?: 0L) > SessionManager.APP_VERSION_CODE
    ) {
        if (!forced) {
            session.remove("force_update_version")
            return
        }
        if (!isFinishing && this !is SplashActivity) {
            showMessageDialog(
                getString(R.string.dialog_update, getString(R.string.app_name)),
                R.string.dialog_update_action
            ) { dialog, _ ->
                dialog.dismiss()
                // FeatureFlags decides whether the alternative store page or the regular one opens
                // after the dialog is dismissed.
                if (FeatureFlags.usesAlternativeStore()) {
                    openAlternativeStorePage(this)
                } else {
                    openStorePage(this)
                }
            }
        }
    }

    /**
     * Subclass hook, called only from the "login" preference listener.
     */
    open fun onUserLoggedIn() = Unit

    /**
     * Behaves like showConfirmDialog but takes the message as a ready-made string.
     */
    fun showMessageDialog(message: String, positiveRes: Int?, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this, R.style.MyAlertDialogTheme).apply {
            setCancelable(false)
            setTitle(R.string.app_name)
            setMessage(message)
            positiveRes?.let {
                setPositiveButton(it, listener)
            }
            if (!isFinishing)
                show()
        }
    }

    /**
     * The language is saved before the restart, so the recreated activity's attachBaseContext
     * picks it up.
     */
    fun changeLanguage(locale: String) {
        LocaleManager.setLanguage(this, locale)
        restartAfterLanguageChange()
    }

    fun restartAfterLanguageChange() {
        // The old instance's listener is unregistered before recreate. The new instance registers
        // its own in setupDrawerToggle.
        session.unregisterListener(preferenceChangeListener)
        recreate() // Restart the activity
    }

    /**
     * Splits the subject's value into the MvpView callbacks. onLoggedOut is overridden below to
     * add a message.
     */
    private fun onLoggedInChanged(loggedIn: Boolean) {
        if (loggedIn) onLoggedIn() else onLoggedOut()
    }

    /**
     * Passing this as the error handler keeps an error in the stream from being thrown, and the
     * subscription ends after logging it.
     */
    private fun logRxError(throwable: Throwable) {
        ErrorLogger.log(throwable)
    }

    /**
     * Each call adds one more subscription to disposables, which are disposed in onDestroy.
     * distinctUntilChanged passes on only actual login-state changes, so repeated equal values
     * never reach onLoggedInChanged.
     */
    override fun onLoadingStarted() {
        disposables.add(loginState
            .distinctUntilChanged()
            .subscribe(::onLoggedInChanged, ::logRxError)
        )
    }

    /**
     * The overlay is shown or hidden with GONE, so a hidden overlay takes no layout space.
     */
    override fun showOverlay(show: Boolean) {
        (binding as? ActivityBaseBinding)?.loadingLayout?.overlay?.setVisibility(if (show) View.VISIBLE else View.GONE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry?.currentState = Lifecycle.State.STARTED
        // Recomputing here on every start shows login or flag changes made while the activity was
        // stopped.
        updateViewVisibility()
    }

    override fun onStop() {
        super.onStop()
        // The presenter is detached on every stop. The only attach call shown is in onCreate.
        createPresenterBinder().detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This ends every subscription that onLoadingStarted added.
        disposables.dispose()
        lifecycleRegistry?.currentState = Lifecycle.State.DESTROYED
    }

    override fun finish() {
        // The close transition is applied before super.finish for every finish, including the back
        // callback and the close-confirmation dialog.
        applyCloseTransition(this)
        super.finish()
    }

    /**
     * removeObservers, run on ON_DESTROY, pairs with this call.
     */
    open fun registerLifecycleObserver() = lifecycle.addObserver(this)

    /**
     * Call this only after binding holds an ActivityBaseBinding, because it is the first access to
     * the lazy drawerToggle. With the drawer indicator disabled, the toggle shows homeIcon and
     * forwards navigation clicks to the toolbar navigation listener set in setupDrawerToggleClick.
     * syncState applies that before the listeners are bound.
     */
    fun setupDrawerToggle() {
        (binding as? ActivityBaseBinding)?.drawerLayout?.addDrawerListener(this) // Register the drawer listener
        drawerToggle.isDrawerIndicatorEnabled = false
        homeIcon = ContextCompat.getDrawable(this, R.drawable.ic_menu)
        drawerToggle.setHomeAsUpIndicator(homeIcon)
        drawerToggle.syncState()
        setupDrawerToggleClick()
        registerPreferenceListener()
        bindClickListeners()
    }

    fun setupDrawerToggleClick() {
        // The click toggles the drawer: it closes when open and opens otherwise.
        drawerToggle.setToolbarNavigationClickListener { onNavigationIconClick(it) }
    }

    private fun onNavigationIconClick(view: View) {
        if ((binding as? ActivityBaseBinding)?.drawerLayout?.isDrawerOpen(GravityCompat.START) == true)
            closeDrawer()
        else openDrawer()
    }

    /**
     * This replaces the toggling listener, so the navigation icon stops opening the drawer until
     * setupDrawerToggleClick runs again.
     */
    fun setNavigationClickListener(click: View.OnClickListener) {
        drawerToggle.setToolbarNavigationClickListener(click)
    }

    /**
     * The interface's behaviour runs first, then the logout message is shown through dialogs.
     */
    override fun onLoggedOut() {
        super.onLoggedOut()
        dialogs.showMessage(
            resources.getString(R.string.label_logout_title),
            false
        )
    }

    private fun registerPreferenceListener() {
        session.registerListener(preferenceChangeListener)
    }

    /**
     * Navigation rows use the plain click listener. The call and social buttons use the throttled
     * one with 300L.
     */
    private fun bindClickListeners() {
        val drawerMenu = (binding as? ActivityBaseBinding)?.drawerMenu
        val legalItems = drawerMenu?.legalItems
        drawerMenu?.accountItem?.setClickListener { onAccountClick() }
        drawerMenu?.ordersItem?.setClickListener { onOrdersClick() }
        drawerMenu?.locationItem?.setClickListener { onLocationClick() }
        drawerMenu?.loginItem?.setClickListener { onLoginClick() }
        legalItems?.legalNoticeItem?.setClickListener { onLegalNoticeClick() }
        legalItems?.dataPrivacyItem?.setClickListener { onDataPrivacyClick() }
        legalItems?.termsItem?.setClickListener { onTermsClick() }
        drawerMenu?.cartItem?.setClickListener { onCartClick() }
        drawerMenu?.callButton?.setThrottledClickListener(300L) { onCallClick() }
        drawerMenu?.facebookButton?.setThrottledClickListener(300L) { onFacebookClick() }
        drawerMenu?.instagramButton?.setThrottledClickListener(300L) { onInstagramClick() }
        drawerMenu?.mailButton?.setThrottledClickListener(300L) { onMailClick() }
        drawerMenu?.twitterButton?.setThrottledClickListener(300L) { onTwitterClick() }
        drawerMenu?.linkedInButton?.setThrottledClickListener(300L) { onLinkedInClick() }
        drawerMenu?.youtubeButton?.setThrottledClickListener(300L) { onYoutubeClick() }
    }

    /**
     * Every drawer handler closes the drawer before navigating. Here, a logged-in user goes to the
     * account screen and a guest goes to login.
     */
    private fun onAccountClick() {
        closeDrawer()
        if (session.isLoggedIn()) {
            navigator.openAccount()
        } else {
            navigator.openLogin()
        }
    }

    private fun onOrdersClick() {
        closeDrawer()
        navigator.openOrders()
    }

    private fun onLocationClick() {
        closeDrawer()
        navigator.openAddresses()
    }

    /**
     * Guests reach openLogin with true here, while the account row calls it without an argument.
     */
    private fun onLoginClick() {
        closeDrawer()
        if (session.isLoggedIn()) {
            navigator.openMemberArea()
        } else {
            navigator.openLogin(true)
        }
    }

    /**
     * The three legal rows differ only in the page key passed to openWebPage.
     */
    private fun onLegalNoticeClick() {
        closeDrawer()
        navigator.openWebPage("legal_notice")
    }

    private fun onDataPrivacyClick() {
        closeDrawer()
        navigator.openWebPage("data_privacy")
    }

    private fun onTermsClick() {
        closeDrawer()
        navigator.openWebPage("t_c")
    }

    /**
     * Logged-in users open the cart with -1, and guests open the guest cart.
     */
    private fun onCartClick() {
        closeDrawer()
        if (session.isLoggedIn()) {
            navigator.openCart(-1)
        } else {
            navigator.openGuestCart()
        }
    }

    /**
     * The call and social handlers also close the drawer first, then hand the fixed value to
     * PhoneIntents or SocialLinks.
     */
    private fun onCallClick() {
        closeDrawer()
        PhoneIntents.dial(
            this,
            "55501"
        )
    }

    private fun onFacebookClick() {
        closeDrawer()
        SocialLinks.openFacebook(
            this,
            "https://www.facebook.com/examplepizza"
        )
    }

    private fun onInstagramClick() {
        closeDrawer()
        SocialLinks.openInstagram(
            this,
            "examplepizza"
        )
    }

    private fun onMailClick() {
        closeDrawer()
        SocialLinks.openMail(this, "")
    }

    private fun onTwitterClick() {
        closeDrawer()
        SocialLinks.openTwitter(this, "")
    }

    private fun onLinkedInClick() {
        closeDrawer()
        SocialLinks.openLinkedIn(this, "")
    }

    private fun onYoutubeClick() {
        closeDrawer()
        SocialLinks.openYoutube(this, "")
    }

    /**
     * GravityCompat.START follows layout direction, so in right-to-left layouts this is the
     * right-hand drawer.
     */
    private fun openDrawer() = (binding as? ActivityBaseBinding)?.drawerLayout?.openDrawer(GravityCompat.START)

    private fun closeDrawer() = (binding as? ActivityBaseBinding)?.drawerLayout?.closeDrawer(GravityCompat.START)

    /**
     * Orders and location show only when logged in. The divider and data-privacy rows show if any
     * of legal notice, terms-and-privacy or privacy-and-contact is on. Terms needs legal notice or
     * terms-and-privacy. For example, with only hasPrivacyAndContact on, the divider, data
     * privacy, mail and login show, while legal notice and terms are hidden.
     */
    fun updateViewVisibility() {
        val drawerMenu = (binding as? ActivityBaseBinding)?.drawerMenu
        val legalItems = drawerMenu?.legalItems
        drawerMenu?.ordersItem?.setVisibility(if (session.isLoggedIn()) View.VISIBLE else View.GONE)
        drawerMenu?.locationItem?.setVisibility(if (session.isLoggedIn()) View.VISIBLE else View.GONE)
        legalItems?.dataPrivacyDivider?.setVisibility(
            if (!FeatureFlags.hasLegalNotice() &&
                !FeatureFlags.hasTermsAndPrivacy() &&
                !FeatureFlags.hasPrivacyAndContact()
            ) {
                View.GONE
            } else View.VISIBLE
        )
        legalItems?.legalNoticeItem?.setVisibility(
            if (FeatureFlags.hasLegalNotice())
                View.VISIBLE else View.GONE
        )
        legalItems?.dataPrivacyItem?.setVisibility(
            if (!FeatureFlags.hasLegalNotice() &&
                !FeatureFlags.hasTermsAndPrivacy() &&
                !FeatureFlags.hasPrivacyAndContact()
            ) {
                View.GONE
            } else View.VISIBLE
        )
        legalItems?.termsItem?.setVisibility(
            if (!FeatureFlags.hasLegalNotice() &&
                !FeatureFlags.hasTermsAndPrivacy()
            ) {
                View.GONE
            } else View.VISIBLE
        )
        // Mail shows when any one of four flags is on.
        drawerMenu?.mailButton?.setVisibility(
            if (!FeatureFlags.hasPrivacyAndContact() &&
                !FeatureFlags.hasContactAndMembership() &&
                !FeatureFlags.hasExtendedDrawer() &&
                !FeatureFlags.hasMailContact()
            ) {
                View.GONE
            } else View.VISIBLE
        )
        drawerMenu?.loginItem?.setVisibility(
            if (!FeatureFlags.hasContactAndMembership() &&
                !FeatureFlags.hasMembership() &&
                !FeatureFlags.hasExtendedDrawer() &&
                !FeatureFlags.hasPrivacyAndContact()
            ) {
                View.GONE
            } else View.VISIBLE
        )
        // The cart row is hidden whatever the flags or login state.
        drawerMenu?.cartItem?.setVisibility(View.GONE)
        // The bottom section appears only with the extended drawer flag.
        drawerMenu?.bottomSection?.setVisibility(
            if (FeatureFlags.hasExtendedDrawer()) View.VISIBLE else View.GONE
        )
    }

    /**
     * Content moves by offset times drawer width; for example, 0.5 with a 300-pixel drawer gives a
     * 150-pixel shift. The drawer is brought to the front so it draws above the shifted content,
     * and requestLayout applies the new child order.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        (binding as? ActivityBaseBinding)?.contentContainer?.setTranslationX(slideOffset * drawerView.width)
        (binding as? ActivityBaseBinding)?.drawerLayout?.apply {
            bringChildToFront(drawerView)
            requestLayout()
        }
    }

    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerOpened(drawerView: View) {}

    /**
     * enableSwipeRefresh and disableSwipeRefresh set whether the pull gesture can start a refresh.
     */
    fun enableSwipeRefresh() {
        (binding as? ActivityBaseBinding)?.swipeRefresh?.isEnabled = true
    }

    fun disableSwipeRefresh() {
        (binding as? ActivityBaseBinding)?.swipeRefresh?.isEnabled = false
    }

    fun setOnRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener) {
        (binding as? ActivityBaseBinding)?.swipeRefresh?.setOnRefreshListener(listener)
    }

    /**
     * Stops the refresh indicator. Whether the gesture stays enabled is unchanged.
     */
    fun hideRefresh() {
        (binding as? ActivityBaseBinding)?.swipeRefresh?.isRefreshing = false
    }

    /**
     * Returning true makes the inflated generic menu display.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.generic, menu)
        return true
    }

    /**
     * Runs on ON_DESTROY so this activity stops observing its own lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun removeObservers() = lifecycle.removeObserver(this)

    open fun setupViews() {
    }

    override fun onResume() {
        super.onResume()
        // The security check runs first, and the force-update dialog is considered only on a
        // device that is not flagged.
        if (!checkDeviceSecurity()) {
            showForceUpdateDialog()
        }
        lifecycleRegistry?.currentState = Lifecycle.State.RESUMED
    }

    /**
     * Order matters. The Koin modules load before super.onCreate and before any injected field is
     * read, and the registry exists before its first state change. The presenter is attached
     * before the content view is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Register the app's dependency modules
        loadKoinModules(listOf(appModule(this)))

        // Initialize lifecycleRegistry in onCreate
        lifecycleRegistry = lifecycleRegistry ?: LifecycleRegistry(this)
        super.onCreate(savedInstanceState)
        registerLifecycleObserver()
        createPresenterBinder().attach(this, this.lifecycle)

        // A layoutResId of 0 skips this, so the subclass must set its own content.
        if (layoutResId != 0) setContentView(layoutResId)
        lifecycleRegistry?.currentState = Lifecycle.State.CREATED
        // The callback calls showForceUpdateDialog with its default, so the stored version decides
        // whether anything is shown.
        progressManager.checkForceUpdate(session) {
            showForceUpdateDialog()
        }
        session.setAppVersion("1.5.2")

        // The callback starts enabled and is tied to this activity as its lifecycle owner, so the
        // dispatcher drops it when the activity is destroyed. Non-Main activities finish without
        // popping their fragment back stack.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // If current activity is MainActivity, first ensure drawer is closed
                    if (this@BaseActivity is MainActivity) {
                        // An open drawer is closed with animation, and the press is consumed
                        // without touching the back stack.
                        if ((this@BaseActivity.binding as? ActivityBaseBinding)?.drawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
                            (this@BaseActivity.binding as? ActivityBaseBinding)?.drawerLayout?.closeDrawer(GravityCompat.START, true)
                            return
                        }
                        val entryCount = supportFragmentManager.backStackEntryCount
                        if (entryCount > 0) {
                            // The top entry's name is used as a fragment tag. This finds the
                            // fragment only when it was added with a tag equal to its back-stack
                            // name.
                            val fragmentName =
                                supportFragmentManager.getBackStackEntryAt(entryCount - 1).getName()
                            val fragment =
                                supportFragmentManager.findFragmentByTag(fragmentName)
                            // A MenuFragment on top gets the press itself, and the default
                            // handling is skipped.
                            if (fragment is MenuFragment) {
                                fragment.handleBackPressed()
                                return
                            }
                        }
                        // This remaining path is the only one that rootBackEnabled can block.
                        handleBackPress()
                        return
                    }
                    // For non-Main activities, just finish
                    finish()
                }
            }
        )
    }
}
