/*
 * Sets up the main screen: onCreate inflates the data-bound layout, asks the view model for remote
 * configuration, picks one start destination from pending session flags and then handles any deep
 * link in the launching intent. Deep links reach handleIntent both from onCreate and from
 * onNewIntent, and a "/verify/" path is sent to the view model for validation, whose callback
 * shows a dialog from values kept in the session. Notification setup follows: a device token is
 * fetched and registered, or the permission prompt is requested at most once, tracked by a session
 * flag.
 */
package com.quavebex.dominos.ui.main.activity

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.databinding.DataBindingUtil
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.ValidateAuthRequest
import com.quavebex.dominos.io.models.basket.CreatedOrder
import com.quavebex.dominos.io.models.config.ConfigurationResponse
import com.quavebex.dominos.io.models.notification.DeviceRequest
import com.quavebex.dominos.ui.base.BaseActivity
import com.quavebex.dominos.ui.main.dialog.DominosDialog
import app.databinding.ActivityBaseBinding
import app.pricing.PhoneIntents
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity(), MainView {
    override val layoutResId: Int
        get() = R.layout.activity_base


    override fun initViews() {
        super.initViews()
        observeViewModel()
        setRootBackEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // The binding is stored for the base class, and the toolbar is reached through a nullable
        // toolbarLayout, so a null layout passes null to setSupportActionBar.
        val binding: ActivityBaseBinding = DataBindingUtil.setContentView(this, R.layout.activity_base)
        this.binding = binding
        setSupportActionBar(binding.toolbarLayout?.toolbar)
        setupDrawerToggle()
        presenter.loadConfig()

        // The tab redirect wins over the home redirect, and a null result counts as not pending;
        // each flag is reset before navigating so it is acted on once.
        if (session.isRedirectPending() == true) {
            session.setRedirectPending(false)
            navigator.navigateToTab()
        } else if (session.isHomeRedirectPending()) {
            session.clearHomeRedirect()
            navigator.navigateHome(true)
        } else {
            // Only this default path calls onUserLoggedIn, so notification setup is skipped when
            // either redirect is pending.
            navigator.navigateToMain()
            onUserLoggedIn()
        }
        // Runs after the start destination is chosen, so deep link handling happens on top of that
        // screen.
        handleIntent(intent)
    }


    override fun setupViews() {
        super.setupViews()
        setActionBarSubtitle("")
        invalidateOptionsMenu()
    }



    override fun hideLoading() {
        onProgressVisibilityChanged(false)
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Only ACTION_VIEW intents with a non-empty encoded path are handled; anything else is
     * ignored.
     */
    private fun handleIntent(intent: Intent?) {
        val action = intent?.action
        val data = intent?.data
        if (Intent.ACTION_VIEW == action) {
            val path = data?.encodedPath
            if (data != null && path != null && path.isNotEmpty()) {
                // Referral links are consumed by clearing the intent's action and data, so
                // handling the same Intent object again finds no ACTION_VIEW.
                val referralId = data.getQueryParameter("referral_id")
                if (referralId != null) {
                    intent?.action = ""
                    intent?.data = null
                    return
                }
                if (path.contains("/terms") || path.contains("/privacy-policy")) {
                    PhoneIntents.DeepLinkDefaults.openDeepLink(this, data)
                } else {
                    // Reset before any request so the flag stays false unless a
                    // ValidateAuthResponse later stores a success.
                    session.setValidationSuccess(false)
                    // Example: path "/account/verify/abc123" splits into ["/account", "abc123"],
                    // so "abc123" is sent; a path without "/verify/" gives one element and no
                    // request.
                    val separated = path.split("/verify/")
                    if (separated.isNotEmpty() && separated.size > 1) {
                        // checkVersion runs once the view model has handled the
                        // ValidateAuthResponse and written its message and success to the session.
                        presenter.validateAuth(ValidateAuthRequest(separated[1])) {
                            checkVersion()
                        }
                    }
                    intent?.action = ""
                    intent?.data = null
                }
            }
        }
    }

    /**
     * Both session values are read when the dialog is built, so confirming navigates home only if
     * a newer version was flagged at that moment; cancelling does nothing.
     */
    private fun checkVersion() {
        val dialogMessage = session.getDialogMessage()
        val hasNewerVersion = session.hasNewerVersion()
        dialogs.showDialog(
            dialogMessage,
            object : DominosDialog.DialogListener {
                override fun onConfirm() {
                    if (hasNewerVersion) {
                        navigator.navigateHome(true)
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * With notifications usable the token is registered right away; otherwise the permission
     * prompt is requested only the first time, as the session flag is set before asking.
     */
    override fun onUserLoggedIn() {
        if (areNotificationsEnabled()) {
            observeDeviceToken()
        } else {
            if (!session.isNotificationPromptShown()) {
                session.setNotificationPromptShown(true)
                presenter.requestNotificationPermission(this)
            }
        }
    }

    override fun onSessionExpired() {
        onProgressVisibilityChanged(true)
    }


    override fun showErrorDialog(error: String) {
        dialogs.showError(error)
    }

    /**
     * Result of the permission request; a denial leaves the device unregistered.
     */
    override fun onNotificationPermissionChanged(granted: Boolean) {
        if (granted) {
            observeDeviceToken()
        }
    }

    private fun observeDeviceToken() {
        progressManager.fetchDeviceToken(this) { token ->
            registerDeviceToken(token)
        }
    }

    private fun registerDeviceToken(fcmToken: String) {
        val request = DeviceRequest().getDeviceRequest(fcmToken)
        presenter.registerDevice(request)
    }

    /**
     * Returns false when the service is missing or notifications are off for the app; otherwise
     * true only if no channel has IMPORTANCE_NONE, which is also true with no channels at all.
     */
    private fun areNotificationsEnabled(): Boolean {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
        return if (notificationManager != null && notificationManager.areNotificationsEnabled()) {
            val channels = notificationManager.notificationChannels
            channels.none { it.importance == NotificationManager.IMPORTANCE_NONE }
        } else {
            false
        }
    }

    /**
     * The observers are fields of the view model and are attached with this activity as lifecycle
     * owner.
     */
    private fun observeViewModel() {
        val viewModel: MainViewModel = presenter
        val authState = viewModel.authState
        authState.data().observe(this, viewModel.authResult)
        authState.status().observe(this, viewModel.statusResult)
        viewModel.configState.data().observe(this, viewModel.configResult)
    }

    /**
     * Resolved through the Koin viewModel() delegate and used as the presenter throughout this
     * class.
     */
    protected override val presenter: MainViewModel by viewModel()

    override fun onOrderCreated(
        order: CreatedOrder
    ) {


    }


    /**
     * This method is called when the app's remote configuration data is loaded.
     */
    override fun onConfigLoaded(
        response: ConfigurationResponse
    ) {
        // The login menu item is shown or hidden from the configuration's couldGameBeVisible
        // result.
        super.onConfigLoaded(response)
        setLoginItemVisible(response.couldGameBeVisible())
    }

}
