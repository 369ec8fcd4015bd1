/*
 * Checks the sign-in input, wraps it in an AuthCommand and runs it through AuthRepository in
 * viewModelScope. The outcome becomes one error string, or null for success. Loading is reported
 * to the view before launching and finished after the result is known. Then exactly one of
 * onSignedIn or onSignInError follows.
 */
package com.quavebex.dominos.ui.main.auth.signIn

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.quavebex.dominos.R
import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.auth.SignInRequest
import com.quavebex.dominos.io.models.auth.SocialSignInRequest
import com.quavebex.dominos.io.repositories.main.AuthCommand
import com.quavebex.dominos.io.repositories.main.AuthRepository
import com.quavebex.dominos.io.repositories.main.SignInCommand
import com.quavebex.dominos.io.repositories.main.SocialSignInCommand
import com.quavebex.dominos.ui.base.BasePresenter
import errors.ErrorHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import prefs.SessionManager

class SignInPresenter(
    private val context: Context,
    private val authRepo: AuthRepository,
    private val session: SessionManager,
) : BasePresenter() {

    /**
     * Null when no view is attached or the view is not a SignInView; every call below is
     * null-safe, so results with no view are dropped.
     */
    private fun signInView() = getView() as? SignInView

    fun signIn(email: String, password: String) {
        // Whitespace-only email is rejected, but the password is only checked for emptiness. Later
        // only the email is trimmed, so a password of spaces is sent as typed.
        if (email.isBlank() || password.isEmpty()) {
            signInView()?.onSignInError(context.getString(R.string.sign_in_fields_required))
            return
        }
        run(SignInCommand(SignInRequest(email.trim(), password)))
    }

    fun socialSignIn(provider: String, token: String) {
        run(SocialSignInCommand(provider, SocialSignInRequest(token)))
    }

    private fun run(command: AuthCommand) {
        signInView()?.onLoadingStarted()
        viewModelScope.launch {
            // The try yields the message to show, and null means success.
            val error = try {
                val response = authRepo.execute(context, command) as? BaseResponse
                when {
                    response == null -> context.getString(R.string.account_request_failed)
                    // The message comes from the nested error's text first, then the response's
                    // own text, then the generic failure string.
                    response.containsError || !response.isSuccess ->
                        response.error?.visible ?: response.visible ?: context.getString(R.string.account_request_failed)
                    // Even a response reported as successful fails if the session did not end up
                    // logged in.
                    !session.isLoggedIn() -> context.getString(R.string.account_request_failed)
                    else -> null
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the scope stops the coroutine instead of being shown
                // as a sign-in error.
                throw e
            } catch (e: Exception) {
                ErrorHelper.getMessage(e, context) ?: context.getString(R.string.account_request_failed)
            }
            // The view is looked up again after the request, because it may have changed or gone
            // while the request ran.
            val view = signInView()
            view?.onLoadingFinished()
            if (error == null) view?.onSignedIn() else view?.onSignInError(error)
        }
    }
}
