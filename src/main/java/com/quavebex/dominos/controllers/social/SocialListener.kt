package com.quavebex.dominos.controllers.social

/** What a screen hears back from SocialController. */
interface SocialListener {

    /** The provider is ready: a sign-in can start. */
    fun onSocialConnected(provider: String) {}

    /** The provider signed the user in; [token] is what the server checks. */
    fun onSocialSignIn(provider: String, token: String)

    /** The sign-in could not start or did not complete. */
    fun onSocialError(message: String?)
}
