/*
 * Runs sign-in commands against the API and keeps the session in step with the results. Every
 * command except validation passes its AuthResponse through keepSession, which stores any returned
 * token and marks the user as logged in. Callbacks carried by ValidateAuthCommand and
 * AutoSignInAction are copied onto the response, so whoever observes the posted data can run them.
 * Each branch returns the response whether or not it succeeded.
 */
package com.quavebex.dominos.io.repositories.main

import android.content.Context
import com.quavebex.dominos.io.models.auth.AuthResponse
import com.quavebex.dominos.io.models.auth.SignInRequest
import com.quavebex.dominos.io.models.auth.SocialSignInRequest
import com.quavebex.dominos.io.models.auth.ValidateAuthRequest
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.io.repositories._base.repolivedata.coroutine.CoroutineRepository
import prefs.SessionManager

sealed class AuthCommand

class ValidateAuthCommand(val request: ValidateAuthRequest, val validateFunction: () -> Unit) : AuthCommand()

class AutoSignInAction(val function: () -> Unit) : AuthCommand()

class SignInCommand(val request: SignInRequest) : AuthCommand()

class SocialSignInCommand(val thirdPartyService: String, val request: SocialSignInRequest) : AuthCommand()

class AuthRepository(
    val api: ApiInterface,
    private val session: SessionManager
) : CoroutineRepository<AuthCommand>() {

    override suspend fun execute(appContext: Context, model: AuthCommand): Any? = when (model) {
        is ValidateAuthCommand -> api.validateAuthAsync(model.request).await().also {
            // The validation response stores no token; the callback travels on the response object
            // instead.
            it.validateFunction = model.validateFunction
        }

        is AutoSignInAction -> api.autoSignInAsync().await().also {
            // The callback is set before keepSession runs, and the response is returned whether or
            // not a session was kept.
            it.function = model.function
            keepSession(it)
        }

        is SignInCommand -> api.signInAsync(model.request).await().also { keepSession(it) }

        is SocialSignInCommand ->
            api.socialSignInAsync(model.thirdPartyService, model.request).await().also { keepSession(it) }
    }

    /**
     * Does nothing for a failed or error-bearing response, so a bad sign-in never replaces an
     * existing token.
     */
    private fun keepSession(response: AuthResponse) {
        if (!response.isSuccess || response.containsError) return
        val token = response.token
        // An empty or null token leaves the stored one in place.
        if (!token.isNullOrEmpty()) session.token = token
        // Logged-in is set only when a stored token exists, whether it is new or was already
        // there. This method never sets it back to false.
        if (!session.isLoggedIn() && !session.token.isNullOrEmpty()) session.setLoggedIn(true)
    }

}
