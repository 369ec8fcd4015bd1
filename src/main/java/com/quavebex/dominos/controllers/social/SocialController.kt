/*
 * Runs a social sign-in through an optional SocialProvider and reports the outcome to one
 * SocialListener. connect must come before signIn, because signIn refuses to launch until connect
 * has set the connected state. The result comes back through onActivityResult, which asks the
 * provider for a token. It then calls onSocialSignIn or onSocialError, inside the scope given to
 * signIn when one is held. disconnect signs out and detaches the listener.
 */
package com.quavebex.dominos.controllers.social

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SocialController(
    private val context: Context,
    private val provider: SocialProvider?,
) {
    private var listener: SocialListener? = null
    private var connected = false
    private var scope: CoroutineScope? = null

    fun attach(listener: SocialListener) {
        this.listener = listener
    }

    fun reset() {
        scope = null
    }

    /**
     * With no provider, the listener gets onSocialError(null) and connected stays false.
     */
    fun connect(listener: SocialListener) {
        attach(listener)
        val p = provider
        if (p == null) {
            listener.onSocialError(null)
            return
        }
        connected = true
        listener.onSocialConnected(p.name)
    }

    fun signIn(listener: SocialListener, launcher: ActivityResultLauncher<Intent>, scope: CoroutineScope) {
        attach(listener)
        val p = provider
        // A missing provider and a missing connect call both end here with onSocialError(null).
        if (p == null || !connected) {
            listener.onSocialError(null)
            return
        }
        this.scope = scope
        launcher.launch(p.signInIntent(context))
    }

    fun onActivityResult(resultCode: Int, data: Intent?) {
        // Results are dropped silently when there is no provider or no listener attached.
        val p = provider ?: return
        val target = listener ?: return
        val token = p.tokenFrom(resultCode, data)
        val deliver = {
            if (token != null) target.onSocialSignIn(p.name, token) else target.onSocialError(null)
        }
        val s = scope
        // Clearing scope first means a repeated result, or a result after reset, is delivered
        // directly on the calling thread.
        scope = null
        if (s != null) s.launch { deliver() } else deliver()
    }

    fun disconnect(listener: SocialListener) {
        if (connected) provider?.signOut()
        connected = false
        scope = null
        // A different listener passed in here stays attached.
        if (this.listener === listener) this.listener = null
    }
}
