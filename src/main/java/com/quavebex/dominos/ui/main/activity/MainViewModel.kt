/*
 * Drives the main screen: it sends configuration, auth validation and device registration requests
 * to their repositories and turns the repositories' LiveData results into MainView calls.
 * MainActivity attaches authResult, statusResult and configResult to the matching repository
 * state, while the basket observers are private and turn basket status and created orders into
 * view calls. Both status handlers hide the loading indicator and call onRetry once a result is no
 * longer LOADING, and on FAILED pick an action from the command type, with ErrorHelper checks
 * tried in a fixed order before a message is shown. onCleared invokes each repository's cleanup
 * before the base class clears.
 */
package com.quavebex.dominos.ui.main.activity

import android.content.Context
import androidx.lifecycle.Observer
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models.auth.AuthResponse
import com.quavebex.dominos.io.models.auth.AutoSignInResponse
import com.quavebex.dominos.io.models.auth.ValidateAuthRequest
import com.quavebex.dominos.io.models.auth.ValidateAuthResponse
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.BasketResponse
import com.quavebex.dominos.io.models.basket.CreatedOrder
import com.quavebex.dominos.io.models.config.ConfigurationResponse
import com.quavebex.dominos.io.models.notification.DeviceRequest
import com.quavebex.dominos.io.repositories.basket.BasketFailure
import com.quavebex.dominos.io.repositories.basket.BasketRepository
import com.quavebex.dominos.io.repositories.basket.BasketRetry
import com.quavebex.dominos.io.repositories.basket.BasketSuccess
import com.quavebex.dominos.io.repositories.config.ConfigRepository
import com.quavebex.dominos.io.repositories.config.ConfigRequest
import com.quavebex.dominos.io.repositories.main.AuthRepository
import com.quavebex.dominos.io.repositories.main.ValidateAuthCommand
import com.quavebex.dominos.io.repositories.push.PushRepository
import com.quavebex.dominos.io.repositories.push.RegisterDeviceCommand
import com.quavebex.dominos.ui.base.BasePresenter
import errors.ErrorHelper
import livedata.MenuLiveDataHolder
import resource.Resource
import resource.ResourceStatus
import prefs.SessionManager

class MainViewModel(
    private val context: Context,
    private val basketRepo: BasketRepository,
    private val configRepo: ConfigRepository,
    private val authRepo: AuthRepository,
    private val pushRepo: PushRepository,
    private val session: SessionManager
) : BasePresenter() {

    /**
     * Each state getter calls its repository's state() on every access rather than caching the
     * holder.
     */
    val authState: MenuLiveDataHolder
        get() = authRepo.state()

    val basketState: MenuLiveDataHolder
        get() = basketRepo.state()

    val configState: MenuLiveDataHolder
        get() = configRepo.state()

    val pushState: MenuLiveDataHolder
        get() = pushRepo.state()

    /**
     * Public so MainActivity can observe authState data with it; each value goes to
     * handleAuthResponse.
     */
    val authResult = Observer<AuthResponse> {
        handleAuthResponse(it)
    }

    val statusResult = Observer<Resource> { resource ->
        handleStatus(resource)
    }

    /**
     * Runs the block at once on the calling thread; no scheduling or threading is added.
     */
    fun execute(function: () -> Unit) {
        function()
    }

    private val basketResult = Observer<BasketResponse> { response ->
        handleBasketResponse(response)
    }


    private val basketStatusResult = Observer<Resource> { resource ->
        handleBasketStatus(resource)
    }

    val configResult = Observer<ConfigurationResponse> { response ->
        handleConfigResponse(response)
    }

    /**
     * cleanup() returns a function, and it is that function which is invoked for each of the four
     * holders.
     */
    override fun onCleared() {
        basketState.cleanup().invoke()
        authState.cleanup().invoke()
        pushState.cleanup().invoke()
        configState.cleanup().invoke()
        super.onCleared()
    }

    /**
     * The result arrives through configState, configResult and handleConfigResponse as
     * view.onConfigLoaded.
     */
    fun loadConfig() {
        configRepo.request(context, ConfigRequest())
    }

    /**
     * The callback travels inside ValidateAuthCommand; handleAuthResponse later invokes the
     * validateFunction carried by ValidateAuthResponse.
     */
    fun validateAuth(validateAuthRequest: ValidateAuthRequest, validateFunction: () -> Unit) {
        authRepo.request(context, ValidateAuthCommand(validateAuthRequest, validateFunction))
    }

    fun registerDevice(registerDeviceRequest: DeviceRequest) {
        pushRepo.request(
            context,
            RegisterDeviceCommand(registerDeviceRequest)
        )
    }

    /**
     * LOADING is ignored and nothing happens without an attached view; a FAILED status with a null
     * error stops after hiding the loading indicator and calling onRetry.
     */
    private fun handleStatus(resource: Resource) {
        if (resource.status == ResourceStatus.LOADING) {
            return
        }

        val view = getView() as MainView? ?: return
        view.hideLoading()
        view.onRetry()

        // failed cases
        if (resource.status == ResourceStatus.FAILED) {
            val error = resource.error ?: return
            when {
                // If handleUnauthorized returns true no message is shown, with onCancelFirst
                // passed as its lambda; otherwise only ValidateAuthCommand failures show a
                // message, falling back to msg_default when ErrorHelper has none.
                ErrorHelper.handleUnauthorized(error) { onCancelFirst(view) } -> {}
                else -> when (resource.command) {
                    is ValidateAuthCommand -> {
                        val errorMsg = ErrorHelper.getMessage(error, context)
                            ?: context.resources.getString(R.string.msg_default)
                        view.showError(errorMsg)
                    }

                    else -> {}
                }
            }
        }
    }

    private fun onCancelFirst(view: MainView) {
        view.onLoadingStarted()
    }

    /**
     * An AutoSignInResponse runs its function only when it has no error; other response types are
     * ignored.
     */
    private fun handleAuthResponse(response: AuthResponse) {
        when (response) {
            is AutoSignInResponse -> {
                if (!response.containsError) {
                    response.function.invoke()
                }
            }

            is ValidateAuthResponse -> {
                // Message and success are stored before the callback runs, so the callback can
                // read them from the session, and detachView() is called only after it.
                session.setValidationMessage(response.message)
                session.setValidationSuccess(response.success)
                response.validateFunction.invoke()
                detachView()
            }

            else -> {}
        }
    }

    fun updateBasket(basket: Basket) {
    }

    /**
     * Unlike handleStatus, a LOADING basket status reaches the view: onLoadingFinished then
     * onSessionExpired, which in MainActivity shows the progress indicator.
     */
    private fun handleBasketStatus(resource: Resource) {
        if (resource.status == ResourceStatus.LOADING) {
            (getView() as MainView?)?.let { v ->
                v.onLoadingFinished()
                v.onSessionExpired()
            }
            return
        }

        val view = getView() as MainView? ?: return
        view.hideLoading()
        view.onRetry()

        // failed cases
        if (resource.status == ResourceStatus.FAILED) {
            // BasketFailure checks only unauthorized errors, while BasketRetry and BasketSuccess
            // check retryable ones first.
            when (resource.command) {
                is BasketFailure -> {
                    val error = resource.error ?: return
                    when {
                        ErrorHelper.handleUnauthorized(error) { onCancelBasket(view) } -> {
                        }

                        else -> {
                            val errorMsg = ErrorHelper.getMessage(error, context)
                                ?: context.resources.getString(R.string.msg_default)
                            view.showError(errorMsg)
                        }
                    }
                }

                is BasketRetry -> {
                    val error = resource.error ?: return
                    when {
                        // Retryable is checked before unauthorized, so an error matching both
                        // takes only the retry path, which saves the basket again through
                        // retryBasketSave.
                        ErrorHelper.handleRetryable(error) { retryBasketSave(resource) } -> {
                        }

                        ErrorHelper.handleUnauthorized(error) { onCancelRetry(view) } -> {
                            // In MainActivity this passes an empty string to dialogs.showError.
                            view.showErrorDialog("")
                        }

                        else -> {
                            val errorMsg = ErrorHelper.getMessage(error, context)
                                ?: context.resources.getString(R.string.msg_default)
                            view.showError(errorMsg)
                        }
                    }
                }

                is BasketSuccess -> {
                    val error = resource.error ?: return
                    when {
                        // A retryable error on BasketSuccess is treated as handled and does
                        // nothing more.
                        ErrorHelper.handleRetryable(error) { noOp() } -> {
                        }

                        ErrorHelper.handleUnauthorized(error) { onCancelCreate(view) } -> {
                        }

                        else -> {
                            val errorMsg = ErrorHelper.getMessage(error, context)
                                ?: context.resources.getString(R.string.msg_default)
                            view.showError(errorMsg)
                        }
                    }
                }

                else -> {
                    view.hideLoading()
                    view.onRetry()
                }
            }
        }
    }

    private fun onCancelBasket(view: MainView) {
        view.onLoadingStarted()
    }

    /**
     * Runs synchronously through execute; the retry lambda is only passed from the BasketRetry
     * branch, so the cast in saveBasket matches.
     */
    private fun retryBasketSave(resource: Resource) {
        execute {
            saveBasket(resource)
        }
    }

    private fun saveBasket(resource: Resource) {
        val command = resource.command as BasketRetry
        updateBasket(command.basket)
    }

    private fun onCancelRetry(view: MainView) {
        view.onLoadingStarted()
    }

    private fun noOp() {
        // no-op
    }

    private fun onCancelCreate(view: MainView) {
        view.onLoadingStarted()
    }

    /**
     * For a CreatedOrder, needsManualLogin is checked before containsError; an error without a
     * visible message shows nothing, and a clean order goes to onOrderCreated.
     */
    private fun handleBasketResponse(response: BasketResponse) {
        when (response) {
            is CreatedOrder -> {
                if (response.needsManualLogin) {
                    (getView() as MainView?)?.let { v ->
                        v.onNetworkUnavailable()
                    }
                } else if (response.containsError) {
                    response.error?.visible?.let { visible ->
                        (getView() as MainView?)?.let { v ->
                            v.showErrorDialog(visible)
                        }
                    }
                } else {
                    (getView() as MainView?)?.let { v ->
                        v.onOrderCreated(response)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Skipped when no view is attached; in MainActivity this sets the login item's visibility.
     */
    private fun handleConfigResponse(response: ConfigurationResponse) {
        (getView() as MainView?)?.onConfigLoaded(response)
    }
}
